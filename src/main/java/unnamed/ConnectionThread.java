/*
 * Runs a background thread that sends queued request packets to a game server as one encrypted
 * HTTP POST, then hands each reply frame to the packet that asked for it or to the controller.
 * submit and enqueue add requests to the queue and notify the thread. run waits, writes the batch,
 * reads frames until the stream ends and matches them by sequence byte. Failures go through
 * retryNextServer and may move along serverList. Static fields are shared by all instances, so the
 * cached ciphers, sequence counter and saved server index carry over when one thread replaces
 * another.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public class ConnectionThread extends Thread implements BuddyListener {
    /**
     * Static, so failures add up across every thread. Any decoded reply frame resets it to 0, and
     * more than ten failures in a row stop the thread.
     */
    public static int errorCount;
    /**
     * enqueue wraps it from 127 back to 2, so requests never carry -1, the value that marks
     * packets the server sends on its own.
     */
    public static byte sequence;
    public boolean stopped;
    public HttpConnection connection;
    public DataInputStream inStream;
    public DataOutputStream outStream;
    public PacketQueue queue;
    public Hashtable pending;
    /**
     * onTick watches this value: run sets 1 before writing the request and 3 after it, and onTick
     * moves 1 to 2 and 3 to 4. A value that stays at 2 means the write has not finished.
     */
    public byte connState = 4;
    public long lastActiveTime;
    public String url = "";
    public String path = "";
    public String host = "";
    /**
     * Types 2, 10, 12 and 14 go through the fixed gateway address, with the real host sent in the
     * X-Online-Host header.
     */
    public int serverType;
    public BufferedCipherWrapper cipher = null;
    public static String keyPart1;
    public static String keyPart2;
    public static BufferedCipherWrapper cachedCipher;
    public static BufferedCipherWrapper cachedPathCipher;

    public Packet handler;
    public static PacketCodec gameController;
    public static String address;
    /**
     * Lets failures move through serverList. It is turned off, and the working index saved, when
     * the first reply frame with a body arrives.
     */
    public static boolean useBackupServers;
    public static byte savedServerIndex;
    public byte serverIndex;
    public String[] serverList;

    public static void cinitclone() {
        errorCount = 0;
        sequence = 2;
        keyPart1 = "<key-part-1>";
        keyPart2 = "<key-part-2>";
        cachedCipher = null;
        cachedPathCipher = null;
        savedServerIndex = -1;
    }

    /**
     * onLogin runs first so that cipher comes from cachedPathCipher, which is built from the
     * login name and token only once per process. address must already be set.
     */
    public ConnectionThread(PacketCodec theobj, int _serverType) {
        onLogin(PacketCodec.loginName, PacketCodec.loginToken);

        serverType = _serverType;
        queue = new PacketQueue();
        pending = new Hashtable(16);
        gameController = theobj;
        // serverType is assigned above because setUrl reads it. start comes last so that run sees
        // every field set.
        setUrl(address);
        start();
    }

    /**
     * Counts the failed request; the rest only acts while useBackupServers is set. Past index 2 the
     * url stays as it is, and run then stops skipping the connection close.
     */
    private void retryNextServer() {
        handleConnectionLost();
        if(useBackupServers) {
            serverIndex++;
            if(serverIndex < 3) {
                setUrl(serverList[serverIndex]);
            }
        }
    }

    /**
     * Unlike the other constructor, this one takes queue and pending from the caller, and it keys
     * its cipher from the two static key parts rather than from the login.
     */
    public ConnectionThread(PacketCodec theobj, int _serverType, PacketQueue queue, Hashtable pending, String[] serverList) {
        try {
            if(cachedCipher == null) {
                // the session key is derived by encrypting the seed with three ciphers in turn
                byte[] edata = (keyPart1 + keyPart2).getBytes();
                cipher = new BufferedCipherWrapper(PacketFactory.create(2), edata);
                byte[] ndata = cipher.encrypt(edata);
                cipher = new BufferedCipherWrapper(PacketFactory.create(0), ndata);
                ndata = cipher.encrypt(ndata);
                // The third cipher is never applied. It is keyed with the twice-encrypted seed and
                // cached as the session cipher for later threads.
                cipher = new BufferedCipherWrapper(PacketFactory.create(1), ndata);
                cachedCipher = cipher;
            } else {
                cipher = cachedCipher;
            }
        } catch(Exception e) {
            e.printStackTrace();
        }

        this.queue = queue;
        this.pending = pending;
        serverType = _serverType;
        gameController = theobj;
        // With no saved index, the thread starts at serverList[0] (serverIndex defaults to 0) and
        // may move on from there. Otherwise it starts at the saved index.
        if(savedServerIndex == -1) {
            useBackupServers = true;
        } else {
            serverIndex = savedServerIndex;
        }
        this.serverList = serverList;
        setUrl(serverList[serverIndex]);
        start();
    }

    /**
     * Synchronized so that notify can wake run from wait; run then sees stopped and leaves its
     * loop. Queued and pending requests are dropped.
     */
    public final synchronized void close() {
        stopped = true;
        queue.clear();
        pending.clear();
        notify();
    }

    private void handleConnectionLost() {
        errorCount++;
        if(errorCount > 10) {
            GameClient.networkBusy = false;
            GameClient.showMessage(-100, 1, "\u7f51\u7edc\u4fe1\u53f7\u4e2d\u65ad\uff0c\u8bf7\u91cd\u65b0\u542f\u52a8\u6e38\u620f.", -1);
            stopped = true;
        }
    }

    private void setUrl(String str) {
        int i;
        if((i = str.indexOf("/", 7)) != -1) {
            url = str.substring(7, i);
            path = str.substring(i, str.length());

            if(serverType != 12 && serverType != 10 && serverType != 2 && serverType != 14) {
                url = "http://" + url + path;
            } else {
                host = url;
                url = "http://" + "10.0.0.172:80" + path;
            }
        }

        GameClient.networkBusy = false;
    }

    public final void run() {
        while(!stopped) {
            try {
                synchronized (this) {
                    // Waits only while the queue is empty. enqueue and close notify to
                    // wake it.
                    if(queue.count == 0) {
                        Thread.yield();
                        wait();
                    }
                }
                // close sets stopped before notify, so this check keeps a woken, closed thread
                // from sending.
                if(stopped) {
                    break;
                }
                ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();

                connection = (HttpConnection)Connector.open(url);
                if(serverType == 12 || serverType == 10 || serverType == 2 || serverType == 14) {
                    connection.setRequestProperty("X-Online-Host", host);
                }
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Connection", "Keep-Alive");
                outStream = new DataOutputStream(arrayOutputStream);
                Object objs[][] = queue.entries();
                for(int i = 0; i < objs.length; i++) {
                    // Entries are walked from the last array slot to the first. elem[1] is the
                    // array that enqueue built: sequence, command id, packet.
                    Object elem[] = objs[objs.length - 1 - i];

                    Object cmd[] = (Object[])elem[1];
                    int command = ((Integer)cmd[1]).intValue();
                    outStream.writeByte(((Byte)cmd[0]).byteValue());
                    outStream.writeByte(command); // command id
                    try {
                        ((Packet)cmd[2]).serialize(command, outStream);
                    } catch(Exception e) {
                        GameClient.showMessage(-1, 1, "\u89e3\u5305\u9519\u8bef cmd:" + command + " " + e, -1);
                        throw e;
                    }
                }

                DataOutputStream requestOut;
                (requestOut = connection.openDataOutputStream()).write(BuddyListener.sessionKey, 0, 8);
                requestOut.write(128);
                requestOut.writeUTF("1." + Tribe.name); // version string
                byte[] encrypted = cipher.encrypt(arrayOutputStream.toByteArray());
                connState = 1;
                requestOut.writeShort(encrypted.length);
                requestOut.write(encrypted, 0, encrypted.length);
                requestOut.close();
                arrayOutputStream.reset();
                outStream.close();
                outStream = null;
                connState = 3;
                if(connection.getResponseCode() != 200) {
                    Thread.sleep(2000L);
                    retryNextServer();
                } else {
                    inStream = connection.openDataInputStream();
                    int cipherType;
                    // Each reply frame is a type byte, a short size and that many bytes. Type 1
                    // bodies are decrypted with the session cipher; other types are used as sent.
                    while((cipherType = inStream.read()) > -1) {
                        int size = inStream.readShort();
                        byte[] data = new byte[size];
                        inStream.readFully(data);
                        if(cipherType == 1) {
                            data = cipher.decrypt(data);
                        }

                        DataInputStream dataIn = new DataInputStream(new ByteArrayInputStream(data));
                        byte seq = dataIn.readByte(); // request sequence, -1 for packets the server sends on its own
                        Object[] ret;
                        errorCount = 0;
                        if(seq == -1) {
                            handler = gameController;
                        } else if((ret = queue.remove(new Byte(seq))) != null) {
                            handler = (Packet)ret[2];
                            pending.remove(ret[1]);
                            gameController.wakeOrWait(((Integer)ret[1]).intValue(), false);
                        } else {
                            if(GameClient.activeServerType == 1 && serverType == 2) {
                                GameClient.activeServerType = serverType;
                            }
                            // An unknown sequence ends reading, and threads whose type is below 10
                            // also close.
                            if(serverType < 10) {
                                close();
                            }
                            break;
                        }
                        // A second byte of 0 skips the rest of this frame.
                        if(dataIn.readByte() == 0) {
                            continue;
                        }

                        int responseType;
                        if((responseType = dataIn.read()) < 0) {
                            throw new EOFException();
                        }

                        // Types above 226 always go to the controller, even for a matched request.
                        if(responseType > 226) {
                            handler = gameController;
                        } else {
                            // While the active server type is below 10, it becomes this thread's
                            // type unless it is 2 and this type is below 10. Response 150 also
                            // makes this thread the push connection.
                            if(GameClient.activeServerType < 10) {
                                if(GameClient.activeServerType != 2 || serverType >= 10) {
                                    GameClient.activeServerType = serverType;
                                }
                                if(responseType == 150) {
                                    GameClient.pushConnection = this;
                                }
                            }
                        }
                        if(useBackupServers) {
                            useBackupServers = false;
                            savedServerIndex = serverIndex;
                        }
                        handler.deserialize(responseType, dataIn);
                    }
                }
            } catch(IOException e) {
                retryNextServer();
            } catch(Exception e) {
                retryNextServer();
            } finally {
                try {
                    if(inStream != null) {
                        inStream.close();
                        inStream = null;
                    }
                } catch (Exception e) {
                }
                // A continue inside finally starts the next pass without closing the connection
                // while the thread cycles through servers.
                if(serverIndex < 3 && useBackupServers) {
                    continue;
                }
                try {
                    if(connection != null) {
                        connection.close();
                        connection = null;
                    }
                } catch(Exception e) {
                }
            }
        }
    }

    /**
     * Synchronized with run's wait. The sequence byte is both the queue key and the first entry
     * field; successive calls use 126, 127, then 2.
     */
    public final synchronized void enqueue(Packet packet, int commandId) {
        queue.put(new Byte(sequence), new Object[]{ new Byte(sequence), new Integer(commandId), packet });
        sequence = sequence == 127 ? (byte)2 : (byte)(sequence + 1);
        notify();
    }

    /**
     * A command id already in pending is not queued again. The call only swaps in the new packet
     * under that id.
     */
    public final void submit(Packet packet, int commandId) {
        Object previous = pending.put(new Integer(commandId), packet);
        if(previous != null) {
            return;
        }
        enqueue(packet, commandId);
        gameController.wakeOrWait(commandId, true);
    }

    // Other names the callers use for submit.
    public final void send(Packet packet, int commandId) { submit(packet, commandId); }
    public final void request(Packet packet, int commandId) { submit(packet, commandId); }
    public final void post(Packet packet, int commandId) { submit(packet, commandId); }
    public final void sendItem(Packet packet, int commandId) { submit(packet, commandId); }

    public final void onTick(int timeDelta, long timeInterval) {
        if(connState != 1 && connState != 3) {
            // If the state stays at 2 for 25000 ms or more, meaning a request write never
            // finished, a fresh thread built by the first constructor replaces this one and this
            // one closes.
            if(connState == 2 && timeInterval - lastActiveTime >= 25000L) {
                GameClient.connection = new ConnectionThread(gameController, serverType);
                close();
            }
        } else {
            lastActiveTime = timeInterval;
            ++connState;
        }

        // A delta of 0 sends the controller itself under command id 0.
        if(timeDelta == 0) {
            submit(gameController, timeDelta);
        }

    }

    /**
     * Each character of token must be a digit; its value minus 48 picks the cipher for one
     * encryption round. The last digit's cipher, keyed by the result, becomes the session cipher.
     * An empty token throws at the last character. Because the result is cached, only the first
     * call's arguments count.
     */
    public final void onLogin(String name, String token) {
        if(cachedPathCipher == null) {
            // The seed is the login name placed between a fixed prefix and suffix.
            byte[] edata = ("<key-prefix>" + name + "<key-suffix>").getBytes();
            // each digit selects the cipher for one round of encryption
            for(int i = 0; i < token.length(); ++i) {
                // 48 is '0'. For token "20": cipher 2, keyed with the seed, encrypts the seed;
                // cipher 0, keyed with that result, encrypts it; the final step keys cipher 0 with
                // the second output. A round that throws leaves edata as the previous round
                // produced it.
                int cipherId = token.charAt(i) - 48;

                cipher = new BufferedCipherWrapper(PacketFactory.create(cipherId), edata);

                try {
                    edata = cipher.encrypt(edata);
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }

            int lastCipherId = token.charAt(token.length() - 1) - 48;

            cipher = new BufferedCipherWrapper(PacketFactory.create(lastCipherId), edata);
            cachedPathCipher = cipher;
        } else {
            cipher = cachedPathCipher;
        }
    }

    /**
     * Resets statics for a new session. Unlike cinitclone, it sets sequence and savedServerIndex
     * to 0, so the next thread from the second constructor starts at serverList[0] and does not
     * move through servers.
     */
    public static void clears() {
        errorCount = 0;
        sequence = 0;
        gameController = null;
        address = null;
        keyPart1 = null;
        keyPart2 = null;
        cachedCipher = null;
        cachedPathCipher = null;
        useBackupServers = false;
        savedServerIndex = 0;
    }

    static {
        Static.regClass(1);
        cinitclone();
    }
}
