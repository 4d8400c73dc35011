/*
 * Stand-in for the chat SDK's messaging server (not served anywhere): a small MQTT 3.1.1 server on
 * 127.0.0.1, built on netty's MQTT codec. Clients never subscribe: the server routes. What a client
 * publishes to $USER/<to>/sub (or user/<to>/sub), $CALL/user/<to>, a group or push topic naming
 * <to>, is handed to the connected clients of user <to> (client id "<to>_<to>") on the same topic
 * as "<sender client id>.<json>.<unix seconds>", or kept until that user connects. Location
 * reports on $LBS/user/<me> are logged. A second login of the same client id sends the first one
 * "status:409" and closes it.
 *
 * Run: java -cp <class path> messaging.MessagingServer [port]   (default 1883)
 */
package messaging;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.mqtt.MqttConnAckMessage;
import io.netty.handler.codec.mqtt.MqttConnectMessage;
import io.netty.handler.codec.mqtt.MqttConnectReturnCode;
import io.netty.handler.codec.mqtt.MqttDecoder;
import io.netty.handler.codec.mqtt.MqttEncoder;
import io.netty.handler.codec.mqtt.MqttFixedHeader;
import io.netty.handler.codec.mqtt.MqttMessage;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttMessageIdVariableHeader;
import io.netty.handler.codec.mqtt.MqttMessageType;
import io.netty.handler.codec.mqtt.MqttPublishMessage;
import io.netty.handler.codec.mqtt.MqttQoS;
import io.netty.handler.codec.mqtt.MqttSubscribeMessage;
import io.netty.handler.codec.mqtt.MqttTopicSubscription;
import io.netty.handler.codec.mqtt.MqttUnsubscribeMessage;
import io.netty.util.AttributeKey;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MessagingServer {

    private static final AttributeKey<String> CLIENT_ID = AttributeKey.valueOf("clientId");
    private static final Pattern TARGET = Pattern.compile("^(?:\\$USER/|user/)([^/]+)/sub$|^\\$CALL/user/([^/]+)$|^\\$LBS/user/([^/]+)$|^([^/$]+)$");

    private final Map<String, Channel> clients = new HashMap<String, Channel>();
    private final Map<String, List<String[]>> waiting = new HashMap<String, List<String[]>>();
    private final AtomicInteger messageIds = new AtomicInteger();
    private EventLoopGroup boss;
    private EventLoopGroup workers;
    private Channel serverChannel;

    /** Starts listening on 127.0.0.1 and the given port (0 picks a free one). */
    public synchronized int start(int port) throws InterruptedException {
        boss = new NioEventLoopGroup(1);
        workers = new NioEventLoopGroup(2);
        serverChannel = new ServerBootstrap().group(boss, workers).channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        // With no idle timer in this pipeline, a silent client stays connected;
                        // under MQTT 3.1.1 the server drops a client that sends nothing for one
                        // and a half keep-alive periods.
                        ch.pipeline().addLast(MqttEncoder.INSTANCE, new MqttDecoder(), new Handler());
                    }
                }).bind("127.0.0.1", port).sync().channel();
        return ((InetSocketAddress) serverChannel.localAddress()).getPort();
    }

    public synchronized void stop() {
        if (serverChannel != null) {
            serverChannel.close().syncUninterruptibly();
            boss.shutdownGracefully();
            workers.shutdownGracefully();
            serverChannel = null;
        }
        clients.clear();
        waiting.clear();
    }

    private static String userOf(String clientId) {
        int index = clientId.indexOf('_');
        return index >= 0 ? clientId.substring(0, index) : clientId;
    }

    private void send(Channel channel, String topic, String payload) {
        int id = messageIds.incrementAndGet() & 0xffff;
        channel.writeAndFlush(MqttMessageBuilders.publish().topicName(topic).qos(MqttQoS.AT_LEAST_ONCE)
                .messageId(id == 0 ? 1 : id).payload(Unpooled.copiedBuffer(payload, StandardCharsets.UTF_8)).build());
    }

    private synchronized void connected(Channel channel, String clientId) {
        Channel old = clients.put(clientId, channel);
        if (old != null && old != channel) {
            send(old, "$USER/" + userOf(clientId) + "/sub", "status:409");
            old.close();
        }
        List<String[]> queued = waiting.remove(userOf(clientId));
        if (queued != null) {
            for (String[] message : queued) {
                send(channel, message[0], message[1]);
            }
        }
    }

    private synchronized void disconnected(Channel channel) {
        String clientId = channel.attr(CLIENT_ID).get();
        if (clientId != null && clients.get(clientId) == channel) {
            clients.remove(clientId);
        }
    }

    private synchronized void route(String senderId, String topic, String json) {
        Matcher m = TARGET.matcher(topic);
        if (!m.matches()) {
            System.out.println("MessagingServer: no route for " + topic);
            return;
        }
        if (m.group(3) != null) {
            System.out.println("MessagingServer: location of " + m.group(3) + ": " + json);
            return;
        }
        String to = m.group(1) != null ? m.group(1) : m.group(2) != null ? m.group(2) : m.group(4);
        String payload = senderId + "." + json + "." + System.currentTimeMillis() / 1000;
        boolean delivered = false;
        for (Map.Entry<String, Channel> client : clients.entrySet()) {
            if (userOf(client.getKey()).equals(to)) {
                send(client.getValue(), topic, payload);
                delivered = true;
            }
        }
        if (!delivered) {
            List<String[]> queue = waiting.get(to);
            if (queue == null) {
                queue = new ArrayList<String[]>();
                waiting.put(to, queue);
            }
            queue.add(new String[]{topic, payload});
        }
    }

    private class Handler extends SimpleChannelInboundHandler<MqttMessage> {

        @Override
        protected void channelRead0(ChannelHandlerContext ctx, MqttMessage msg) {
            Channel channel = ctx.channel();
            switch (msg.fixedHeader().messageType()) {
                case CONNECT: {
                    MqttConnectMessage connect = (MqttConnectMessage) msg;
                    String clientId = connect.payload().clientIdentifier();
                    // Any password passes, and an empty client id gets the bad user name or
                    // password code, where MQTT 3.1.1 answers a client id it rejects with
                    // identifier rejected.
                    boolean accepted = clientId != null && !clientId.isEmpty() && connect.payload().userName() != null;
                    channel.writeAndFlush(MqttMessageBuilders.connAck().returnCode(accepted
                            ? MqttConnectReturnCode.CONNECTION_ACCEPTED
                            : MqttConnectReturnCode.CONNECTION_REFUSED_BAD_USER_NAME_OR_PASSWORD).build());
                    if (accepted) {
                        channel.attr(CLIENT_ID).set(clientId);
                        connected(channel, clientId);
                    } else {
                        channel.close();
                    }
                    break;
                }
                case PUBLISH: {
                    MqttPublishMessage publish = (MqttPublishMessage) msg;
                    int id = publish.variableHeader().packetId();
                    MqttQoS qos = publish.fixedHeader().qosLevel();
                    if (qos == MqttQoS.AT_LEAST_ONCE) {
                        reply(channel, MqttMessageType.PUBACK, id);
                    } else if (qos == MqttQoS.EXACTLY_ONCE) {
                        reply(channel, MqttMessageType.PUBREC, id);
                    }
                    // The retain flag is ignored; under MQTT 3.1.1 the server keeps a retained
                    // message and sends it to each new matching subscriber.
                    route(channel.attr(CLIENT_ID).get(), publish.variableHeader().topicName(),
                            new String(ByteBufUtil.getBytes(publish.payload()), StandardCharsets.UTF_8));
                    break;
                }
                case PUBREL:
                    reply(channel, MqttMessageType.PUBCOMP,
                            ((MqttMessageIdVariableHeader) msg.variableHeader()).messageId());
                    break;
                case SUBSCRIBE: {
                    MqttSubscribeMessage subscribe = (MqttSubscribeMessage) msg;
                    MqttMessageBuilders.SubAckBuilder ack = MqttMessageBuilders.subAck()
                            .packetId(subscribe.variableHeader().messageId());
                    // Each requested QoS is granted but nothing is recorded; under MQTT 3.1.1,
                    // later publishes matching the filter go to the subscriber.
                    for (MqttTopicSubscription topic : subscribe.payload().topicSubscriptions()) {
                        ack.addGrantedQos(topic.qualityOfService());
                    }
                    channel.writeAndFlush(ack.build());
                    break;
                }
                case UNSUBSCRIBE:
                    channel.writeAndFlush(MqttMessageBuilders.unsubAck()
                            .packetId(((MqttUnsubscribeMessage) msg).variableHeader().messageId()).build());
                    break;
                case PINGREQ:
                    channel.writeAndFlush(new MqttMessage(new MqttFixedHeader(MqttMessageType.PINGRESP, false,
                            MqttQoS.AT_MOST_ONCE, false, 0)));
                    break;
                case DISCONNECT:
                    channel.close();
                    break;
                // A client's PUBACK lands here unread, so a QoS 1 message the server has sent is
                // never sent again; under MQTT 3.1.1 unacknowledged messages are resent when a
                // session that is not clean resumes.
                default:
                    break;
            }
        }

        private void reply(Channel channel, MqttMessageType type, int id) {
            channel.writeAndFlush(new MqttMessage(new MqttFixedHeader(type, false,
                    type == MqttMessageType.PUBREL ? MqttQoS.AT_LEAST_ONCE : MqttQoS.AT_MOST_ONCE, false, 2),
                    MqttMessageIdVariableHeader.from(id)));
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) {
            disconnected(ctx.channel());
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
            ctx.close();
        }
    }

    public static void main(String[] args) throws InterruptedException {
        MessagingServer server = new MessagingServer();
        int port = server.start(args.length > 0 ? Integer.parseInt(args[0]) : 1883);
        System.out.println("MessagingServer listening on 127.0.0.1:" + port);
        Thread.currentThread().join();
    }
}
