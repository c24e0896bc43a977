// Stand-in for the audio/video SDK's GL video surface: a plain View.
package com.tencent.av.opengl.ui;

import android.content.Context;
import android.view.View;

public class GLRootView extends View {
    public GLRootView(Context context) {
        super(context);
    }
}
