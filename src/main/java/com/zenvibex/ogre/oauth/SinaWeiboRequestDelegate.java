/*
 * Receives a SinaWeiboRequest's parsed JSON reply or its failure, on the UI thread.
 */
package com.zenvibex.ogre.oauth;

import org.json.JSONObject;

public interface SinaWeiboRequestDelegate {
    public void didFinishLoadingWithResult(JSONObject result);
    
    public void failedWithError();
}
