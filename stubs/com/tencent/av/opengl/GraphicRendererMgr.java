// Stand-in for the audio/video SDK's video renderer manager (a type the context binds to a surface).
package com.tencent.av.opengl;

public class GraphicRendererMgr {
}
