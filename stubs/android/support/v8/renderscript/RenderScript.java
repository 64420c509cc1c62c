// Stand-in for the support library's RenderScript (android.support.v8.renderscript), written for this
// project: not the library's code. EasyRS's stand-in does its work without it, so it is a plain object.
package android.support.v8.renderscript;

import android.content.Context;

public class RenderScript {

    private RenderScript() {
    }

    public static RenderScript create(Context context) {
        return new RenderScript();
    }

    public void destroy() {
    }
}
