/*
 * Callbacks through which NettyClient's handler reports connection, disconnection, messages,
 * exceptions and write requests.
 */
package com.lorvalix.push.transport;

import com.lorvalix.push.vo.TransportVO;

import org.jboss.netty.channel.ExceptionEvent;

public interface TransportListener {
	
	void onConnected();
	
	void onDisconnected();
	
	void onMessage(TransportVO vo);
	
	void onException(ExceptionEvent e);
	
	void onWriteRequested();
}
