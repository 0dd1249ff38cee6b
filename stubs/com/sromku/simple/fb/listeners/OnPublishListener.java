// Stand-in for the Simple Facebook library: told the id of a published post.
package com.sromku.simple.fb.listeners;

public abstract class OnPublishListener {
    /**
     * Only onComplete is here; the library's listener also has onFail and onException.
     */
    public void onComplete(String postId) { }
}
