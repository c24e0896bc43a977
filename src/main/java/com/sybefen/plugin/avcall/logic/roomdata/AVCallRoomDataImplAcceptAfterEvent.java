/*
 * Room event listener tied to an AVCallRoomDataImpl instance: its before-event hook does nothing,
 * and its after-event hook calls accept on that instance.
 */
package com.sybefen.plugin.avcall.logic.roomdata;

class AVCallRoomDataImplAcceptAfterEvent
  extends AVCallRoomDataImpl.RoomEventListener
{
  final AVCallRoomDataImpl roomData;
  
  AVCallRoomDataImplAcceptAfterEvent(AVCallRoomDataImpl roomData, String first, String second, String third)
  {
    roomData.super(first, second, third);
    this.roomData = roomData;
  }
  
  @Override
  public void beforeEvent() {}
  
  @Override
  public void afterEvent()
  {
    this.roomData.accept();
  }
}
