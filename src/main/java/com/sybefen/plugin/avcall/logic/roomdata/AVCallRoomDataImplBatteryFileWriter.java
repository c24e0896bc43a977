/*
 * Battery report callback that writes each reported level through the FileFacade singleton with a
 * "B:" prefix, so a level of 80 is written as "B:80".
 */
package com.sybefen.plugin.avcall.logic.roomdata;

import com.sybefen.plugin.avcall.common.file.FileFacade;
import com.sybefen.plugin.avcall.common.file.FileParser;

class AVCallRoomDataImplBatteryFileWriter
  implements FileParser.OnGetBatteryCallback
{
  @Override
  public void onBatteryReport(int batteryLevel)
  {
    FileFacade.getInstance().write("B:" + batteryLevel);
  }
}
