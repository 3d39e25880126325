/*
 * Stand-in for KJFrame's form parameters, which are not available here: the fields and files of
 * a multipart POST that KJHttp really sends.
 */
package org.kymjs.kjframe.http;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

public class KJFileParams {
	final Map<String, String> fields = new LinkedHashMap<String, String>();
	final Map<String, Object[]> files = new LinkedHashMap<String, Object[]>();

	public void put(String key, String value) {
		fields.put(key, value);
	}

	public void put(String key, InputStream in, String fileName) {
		files.put(key, new Object[] {in, fileName});
	}
}
