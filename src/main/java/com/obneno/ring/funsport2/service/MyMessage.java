/*
 * Declares two no-argument callbacks, comeWxMessage and comeQQmessage, returning nothing.
 */
package com.obneno.ring.funsport2.service;

public interface MyMessage {
	void comeWxMessage();
	void comeQQmessage();
}
