package com.sybefen.plugin.avcall.logic.roomdata;

class AVCallRoomDataImplEnterRoomAfterEvent
  extends AVCallRoomDataImpl.RoomEventListener
{
  final AVCallRoomDataImpl roomData;
  
  AVCallRoomDataImplEnterRoomAfterEvent(AVCallRoomDataImpl roomData, String first, String second, String third)
  {
    // The qualified super call ties this listener to the enclosing room data instance.
    roomData.super(first, second, third);
    this.roomData = roomData;
  }
  
  @Override
  public void beforeEvent() {}
  
  @Override
  public void afterEvent()
  {
    // beforeEvent is deliberately empty; only afterEvent forwards to the room data.
    this.roomData.enterRoom();
  }
}
