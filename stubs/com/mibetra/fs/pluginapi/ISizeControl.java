// Stand-in for the host app's part: the host's view-size control handed to the plug-in's size-controlled views.
package com.mibetra.fs.pluginapi;

public interface ISizeControl {
}
