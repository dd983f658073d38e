/*
 * Runs one worker thread per connection that batches every queued request into a single encrypted
 * HTTP POST and routes each reply frame to the handler of the request it answers. Callers queue
 * work through onItemRemoved or onItemAdded, which notify the thread waiting in run. Failures step
 * through serverUrls while a working server is still being sought, and a static failure count
 * closes the connection after too many in a row. onTimer watches the state field and replaces a
 * connection whose send stalls.
 */
package game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public class Connection extends Thread implements GameCallbacks 
 { 
    /**
     * 4 is idle; run sets 1 after encrypting and 3 once the request is written, and onTimer moves
     * 1 to 2 and 3 to 4, stamping lastActiveTime.
     */
    public byte state = 4;
    public Handler sendQueue;
    /**
     * Maps command id to its Actionable while a reply is awaited, allowing one outstanding request
     * per command id.
     */
    public Hashtable pendingRequests;

    public boolean closed;
    public int serverType;

    public DataInputStream inStream;
    public DataOutputStream outStream;

    public Actionable currentHandler;

    public HttpConnection connection;
    public long lastActiveTime;
    public String fullUrl = "";
    public String path = "";

    public String hostHeader = "";

    public static PacketHandler handler;

    public static byte sequence;

    public static String serverUrl;

    public static int failCount;
    public BlockCipherWrapper cipher = null;
    public static BlockCipherWrapper sharedEncodeCipher;
    public static BlockCipherWrapper sharedCipher;
    public String[] serverUrls;

    public byte serverIndex;

    public static boolean retrying; 
    /**
     * -1 means no server has answered yet, so a new connection searches the URL list; otherwise it
     * is the index of the first server that answered.
     */
    public static byte savedServerIndex;
    public static String keySeedA,keySeedB;

    static {
        Static.regClass(1);
        cinitclone();
    }

    public Connection(PacketHandler pm,int action){
        onMessage(PacketHandler.sessionKey,PacketHandler.sessionCode);
        this.serverType = action;
        sendQueue = new Handler();
        pendingRequests = new Hashtable(16);
        handler = pm;
        buildUrl(serverUrl);

        start();
    }

    private void retryNextServer(){
        // Every failure counts, but the index moves only while searching; at 3 or more buildUrl is
        // skipped and the last URL stays in use.
        onConnectionLost();
        if(retrying){ 
            serverIndex++;
            if(serverIndex < 3){
                buildUrl(serverUrls[serverIndex]);
            }		
        }
    }

    public Connection(PacketHandler pm,int action,
            Handler sendPackets,Hashtable pendingMap,String[] urls){		
        try {
            // Derived once and kept static: the joined seeds are encrypted by cipher type 2 keyed
            // with themselves, that output by type 0 keyed with itself, and the kept cipher is
            // type 1 keyed with the second output.
            if(sharedCipher == null){
                byte[] data = (new StringBuffer()).append(keySeedA).append(keySeedB).toString().getBytes();

                cipher = new BlockCipherWrapper(CipherFactory.create(2),data);
                data = cipher.encrypt(data);

                cipher = new BlockCipherWrapper(CipherFactory.create(0),data);		
                data = cipher.encrypt(data);

                cipher = new BlockCipherWrapper(CipherFactory.create(1),data);
                sharedCipher = cipher;
            }
            else {
                cipher = sharedCipher;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Queue and pending map are the caller's, so entries already in them are sent by this
        // thread.
        sendQueue = sendPackets;
        pendingRequests = pendingMap;
        serverType = action;
        handler = pm;

        if(savedServerIndex == -1){
            retrying = true;
        }
        else{
            serverIndex = savedServerIndex;
        }

        serverUrls = urls;
        buildUrl(serverUrls[serverIndex]);
        start();
    }

    private void buildUrl(String url){
        int domainEnd = url.indexOf("/",7);
        if(domainEnd != -1){
            fullUrl = url.substring("http://".length(),domainEnd);
            path = url.substring(domainEnd, url.length());
            // These server types post to a fixed host plus the path, carrying the real host in
            // hostHeader for the X-Online-Host header set in run.
            if(serverType == 12 || serverType == 10 || serverType == 2 || serverType == 14)
            {
                hostHeader = fullUrl;
                fullUrl = "http://10.0.0.172:80"+path;
            }else{
                fullUrl = "http://"+fullUrl +path;
            }
        }

        Game.connecting = false;
    }


    /** Closes this connection: drops queued and pending packets and wakes the worker thread. */
    public final synchronized void onRefresh(){
        closed = true;
        sendQueue.clear();
        pendingRequests.clear();

        // Wakes run if it is blocked in wait, so it sees closed and leaves its loop.
        notify();
    }

    private void onConnectionLost(){
        failCount++;
        // failCount is static and reset by every frame read, so this fires after more than ten
        // failures with no frame received in between, across all connections.
        if(failCount > 10){
            Game.connecting = false;
            Game.report(-100,1,"网络信号中断，请重新启动游戏.",-1);
            closed = true;
        }		 
    }


    public final void run(){
        while (!closed) {
            try {
                synchronized (this) {
                    // Waits only on an empty queue; onItemAdded and onRefresh call notify under
                    // the same lock.
                    if (sendQueue.count == 0) {
                        Thread.yield();
                        wait();
                    }
                }
                if(closed) break;
                ByteArrayOutputStream dataStream = new ByteArrayOutputStream();

                connection = (HttpConnection) Connector.open(fullUrl);
                if(serverType == 12 || serverType == 10 || serverType == 2 || serverType == 14)
                {
                    connection.setRequestProperty("X-Online-Host", hostHeader);
                }

                connection.setRequestMethod(HttpConnection.POST);

                connection.setRequestProperty("Connection", "Keep-Alive");

                outStream = new DataOutputStream(dataStream);
                // Each snapshot element's second slot holds the {sequence, command, Actionable}
                // array built by onItemAdded; entries are walked from last to first.
                Object[][] v = sendQueue.snapshot();
                int i = 0;
                while (i < v.length) {
                    Object[] elem = (Object[]) v[(v.length - 1 - i)][1];
                    int cmd = ((Integer) elem[1]).intValue();
                    outStream.writeByte(((Byte) elem[0]).byteValue());
                    outStream.writeByte(cmd);

                    try {
                        ((Actionable) elem[2]).writeTo(cmd,outStream);
                    }
                    catch (Exception ex) {
                        // A body that fails to serialize is reported and rethrown, which aborts
                        // the whole batch and goes through retryNextServer.
                        Game.report(-1,1,"解包错误 cmd:" + cmd + " " +ex ,-1);
                        throw ex;
                    }
                    i++;
                }

                DataOutputStream hout = connection.openDataOutputStream();
                // Request layout: eight fixed bytes, the byte 128, a UTF string of 1. plus the
                // player name, a 16-bit payload length, then the encrypted batch.
                hout.write(GameCallbacks.defaultBytes, 0, 8);
                hout.write(128); 
                hout.writeUTF("1."+Tribe.playerName);
                byte[] payload = cipher.encrypt(dataStream.toByteArray());
                state = 1;

                hout.writeShort(payload.length);
                hout.write(payload,0,payload.length);
                hout.close();
                dataStream.reset();
                outStream.close();
                outStream = null;

                state = 3;

                int responseCode = connection.getResponseCode();

                // A non-200 answer waits two seconds before moving on, so failover does not spin.
                if(responseCode != HttpConnection.HTTP_OK){
                    Thread.sleep(2000); 
                    retryNextServer();
                }
                else{
                    inStream = connection.openDataInputStream();
                    int enc;
                    // Each reply frame is a flag byte (1 means encrypted), a signed 16-bit length
                    // and the body; a length of 32768 or more reads as negative and ends in the
                    // failure path.
                    while ((enc = inStream.read()) > -1) {
                        byte[] msgbuffer = new byte[inStream.readShort()];
                        inStream.readFully(msgbuffer);
                        if(enc == 1){
                            msgbuffer = cipher.decrypt(msgbuffer); 
                        }
                        DataInputStream stream = new DataInputStream(new ByteArrayInputStream(msgbuffer));
                        byte cmd = stream.readByte();
                        failCount = 0;

                        // Sequence -1 is never produced by onItemAdded, so such frames go straight
                        // to the static PacketHandler.
                        if((byte) cmd == -1){
                            currentHandler = handler;
                        }
                        else {
                            Object[] obj = (Object[])sendQueue.get(new Byte((byte)cmd));
                            if (obj != null) {
                                currentHandler =(Actionable)obj[2];
                                // The reply frees the command id for a new request and lifts the
                                // blocking set when it was queued.
                                pendingRequests.remove(obj[1]);

                                int cmdId = ((Integer)obj[1]).intValue();
                                handler.setBlocking(cmdId,false);
                            }else {
                                // An unknown sequence ends reading this response; connections of
                                // type below 10 also close themselves.
                                if(Game.serverState == 1 && serverType == 2){ 
                                    Game.serverState = (serverType);									
                                }

                                if(serverType < 10) onRefresh();

                                break;
                            }
                        }

                        if (stream.readByte() != 0) {
                            int command;

                            // A negative command means the stream ended early; the EOFException
                            // sends this round to retryNextServer.
                            if((command = stream.read()) >= 0){

                                // Commands above 226 go to the main handler even when a matching
                                // request set currentHandler.
                                if(command > 226){								 
                                    currentHandler = handler;
                                } 
                                else if(Game.serverState < 10){
                                    // Records the type of the connection that answered, except
                                    // that a type below 10 does not overwrite state 2.
                                    if(Game.serverState != 2 || serverType >= 10){
                                        Game.serverState = serverType;
                                    }

                                    if(command == 150) Game.activeConnection = this;
                                }

                                // The first server to answer during a search becomes the start
                                // index for later connections.
                                if(retrying){
                                    retrying = false;
                                    savedServerIndex = serverIndex;
                                }
                                currentHandler.readFrom(command, stream);
                            }
                            else throw new EOFException();
                        }
                    }
                }
            } catch (IOException ioe) {
                retryNextServer();
            } catch (Exception e) {
                retryNextServer(); 
            }finally{
                try {
                    if(inStream != null){
                        inStream.close();
                        inStream = null;
                    }
                } catch (Exception e) {
                }
                // While still trying other servers the connection stays open and the loop goes on
                if(serverIndex < 3 && retrying){
                    continue;
                }
                try {
                    if(connection != null){
                        connection.close();
                        connection = null;
                    }
                }
                catch (Exception ioe) {
                }
            }
        }
    }

    public final synchronized void onItemAdded(Actionable q, int cmd) {
        sendQueue.put(new Byte(sequence),new Object[] { 
                new Byte(sequence),new Integer(cmd),q
        });
        // Wraps from 127 back to 2, so after the first wrap only 2 to 127 are used and -1 never
        // appears.
        sequence = (sequence == Byte.MAX_VALUE ? (byte)2 : (byte) (sequence + 1));
        notify();
    }

    public final void onItemRemoved(Actionable c, int cmd) {
        // put returns the earlier handler when this command is already pending; the new handler
        // then replaces it in the map but nothing is queued again.
        if (pendingRequests.put(new Integer(cmd),c) == null) {
            onItemAdded(c, cmd);	
            handler.setBlocking(cmd,true);
        }
    }


    public final void onTimer(int cmd, long date) {
        if (state == 1 || state == 3) {
            lastActiveTime = date;
            state += 1;
        }
        else if (state == 2 && date - lastActiveTime >= 25000L) {
            Game.connection = new Connection(handler, serverType);
            onRefresh();
        }
        // Command 0 queues a request answered by the main handler, unless one is already pending.
        if(cmd == 0){
            onItemRemoved(handler, cmd);
        }

    }

    /** Builds the shared cipher from the user name and a string of digit codes. */
    public final void onMessage(String user,String seeds){
        // Each digit picks a cipher type and data is encrypted by it keyed with data itself; seeds
        // 20 runs type 2 then type 0, and the kept cipher is type 0 keyed with the final output.
        // An empty seeds string throws at charAt.
        if(sharedEncodeCipher == null){
            byte[] data = (new StringBuffer()).append("KEY_PREFIX").append(user).append("KEY_SUFFIX").toString().getBytes();
            for(int i = 0;i < seeds.length();i++){
                int code = (seeds.charAt(i) - '0');
                cipher = new BlockCipherWrapper(CipherFactory.create(code),data);
                try {
                    data = cipher.encrypt(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            int code = (seeds.charAt(seeds.length() - 1) - '0');
            cipher = new BlockCipherWrapper(CipherFactory.create(code),data);
            sharedEncodeCipher = cipher;
        } 
        else cipher = sharedEncodeCipher;
    }

    public static void cinitclone(){
        failCount = 0;
        sequence = 2;
        keySeedA = "KEY_SEED_A";
        keySeedB = "KEY_SEED_B";
        sharedCipher = null;
        sharedEncodeCipher = null;
        savedServerIndex = -1;
    }

    public static void clears(){
        failCount = 0;
        sequence = 0;
        handler = null;
        serverUrl = null;
        keySeedA = null;
        keySeedB = null;
        sharedCipher = null;
        sharedEncodeCipher = null;

        retrying = false;
        // 0 starts later connections at the first URL with searching off, so failures never move
        // to another server.
        savedServerIndex = 0;
    }
}
