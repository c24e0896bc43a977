package com.sybefen.plugin.avcall.common.fsm;

public interface IFSM {

}
