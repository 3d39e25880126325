/*
 * Empty serializable marker type with a fixed version id.
 */
package com.zenvibex.ogre.serialize;

import java.io.Serializable;

public class SerializeTarget implements Serializable {
	private static final long serialVersionUID = 1L;

}
