/*
 * Manages one Netty TCP client connection to a fixed host and port. Its pipeline decodes inbound
 * frames with TransportDecoder, hands them to ClientHandler, and encodes outbound TransportVO
 * objects with TransportEncoder. connect starts a non-blocking connection, and ClientHandler
 * reports connect, disconnect, message, exception and write events to the TransportListener.
 * connect, disconnect and channelConnected all write the channel field, and send and isConnected
 * depend on it. Call setListener before connect, because the pipeline reads the listener field
 * when the channel is created.
 */
package com.lorvalix.push.transport;

import android.text.TextUtils;

import com.lorvalix.push.utils.Logger;
import com.lorvalix.push.vo.TransportVO;

import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelHandler;
import org.jboss.netty.channel.socket.nio.NioClientSocketChannelFactory;

public class NettyClient {
    
    /**
     * Static, so every NettyClient shares these boss and worker thread pools. Nothing in this
     * class releases them.
     */
    private static final NioClientSocketChannelFactory channelFactory = new NioClientSocketChannelFactory(
            Executors.newCachedThreadPool(),
            Executors.newCachedThreadPool());
    
	private ClientBootstrap bootstrap;
	private String host;
	private Integer port;
	/**
	 * The current channel, or null after disconnect. It is assigned by connect before the
	 * connection completes, and reassigned in channelConnected.
	 */
	private Channel channel;
	private TransportListener listener;
	
	private NettyClient(String host, int port) {
		this.host = host;
		this.port = port;
	}
	
	public static NettyClient create(String host, int port) {
		return new NettyClient(host, port);
	}

    public void setListener(TransportListener listener) {
        this.listener = listener;
    }

    /**
     * Synchronized so that two concurrent calls on one instance cannot each open a channel. A port
     * of 0 passes the check and only negative ports are rejected.
     */
    public synchronized void connect() {
		if (TextUtils.isEmpty(host) || port == null || port < 0) {
			Logger.error("NettyEngine# remoteHost or port is null");
			return;
		}
        
        // A live connection is kept as is. A stale channel is closed and dropped before
        // reconnecting.
        if (channel != null) {
			if (channel.isConnected()) {
				Logger.debug("NettyEngine#connect:" + host + ":" + port + "连接正常");
				return;
			} else {
				Logger.debug("NettyEngine#connect:" + host + ":" + port + "先关闭之前的连接.");
				channel.close();
				channel = null;
			}
		}

        // Each attempt builds a fresh bootstrap, but all of them reuse the shared channel factory.
        bootstrap = new ClientBootstrap(channelFactory);
 
        bootstrap.setOption("tcpNoDelay", true);
        bootstrap.setOption("keepAlive", false);
        // The connect attempt fails after 3000 ms. That failure is not checked in this class, and
        // the later connected and disconnected events come through ClientHandler.
        bootstrap.setOption("connectTimeoutMillis", 3000);

        bootstrap.setPipelineFactory(new ChannelPipelineFactory() {

            public ChannelPipeline getPipeline() throws Exception {
                return Channels.pipeline(new TransportDecoder(), new ClientHandler(listener),
                        new TransportEncoder());
            }
        });

        // connect returns a future without waiting, so isConnected stays false until the
        // connection finishes.
        channel = bootstrap.connect(new InetSocketAddress(host, port)).getChannel();

        Logger.debug("NettyEngine#connect:" + host + ":" + port + "  开始连接.");
    }

    /**
     * Drops the message with only an error log when there is no connected channel, because nothing
     * is queued. The write itself is asynchronous and its result is not checked.
     */
    public void send(TransportVO vo) {
        if (channel == null || !channel.isConnected()) {
        	Logger.error("NettyEngine#send msg error.channel is null or isDisConnected.");
            return;
        }
        Logger.debug("NettyEngine#send TransportVO:" + vo.toString());
        channel.write(vo);
    }

    /**
     * A channel that is already closed is left in the field, and connect later clears it through
     * its stale-channel branch.
     */
    public void disconnect() {

        if (channel != null && (channel.isConnected() || channel.isOpen())) {
            channel.close();
            channel = null;
        }
    }

	public boolean isConnected() {
		return channel != null && channel.isConnected();
	}

    /**
     * A non-static inner class, so it can update the enclosing client's channel field and read
     * host and port for logging.
     */
    class ClientHandler extends SimpleChannelHandler {
    	
    	private TransportListener listener;
    	
		public ClientHandler(TransportListener listener) {
			this.listener = listener;
		}

		@Override
		public void channelConnected(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
			NettyClient.this.channel = ctx.getChannel();
			Logger.debug("NettyEngine#connect:" + host + ":" + port + "  连接成功.LocalAddress ="
					+ channel.getLocalAddress());

			if (listener != null) {
				listener.onConnected();
			}
		}

		@Override
		public void channelDisconnected(ChannelHandlerContext ctx, ChannelStateEvent e)
				throws Exception {
			if (listener != null) {
				listener.onDisconnected();
			}

			Logger.debug("NettyEngine#connect:" + host + ":" + port + "  连接关闭.");
		}

		@Override
		public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) throws Exception {

			if (listener != null) {
				listener.onException(e);
			}

			e.getCause().printStackTrace();
		}

		/**
		 * The cast holds because TransportDecoder sits before this handler and produces only
		 * TransportVO objects.
		 */
		@Override
		public void messageReceived(ChannelHandlerContext ctx, MessageEvent messageEvent)
				throws Exception {

			if (listener != null) {
				TransportVO messageVO = (TransportVO) messageEvent.getMessage();
				listener.onMessage(messageVO);
			}
			Logger.debug("NettyEngine# onMessageReceived:"
					+ messageEvent.getMessage());
		}
		
		/**
		 * Passes the write downstream first and then notifies the listener. The callback therefore
		 * means a write was requested, not that it finished.
		 */
		@Override
		public void writeRequested(ChannelHandlerContext ctx, MessageEvent e) throws Exception {
			super.writeRequested(ctx, e);
			if (listener != null) {
				listener.onWriteRequested();
			}
		}
    }
}
