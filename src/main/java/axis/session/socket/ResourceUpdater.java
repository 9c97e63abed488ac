/*
 * Runs a background daemon thread that downloads resource files over a socket session. Socket
 * threads hand events to onPacket, which queues them, and this thread takes them from the queue
 * and dispatches them one at a time. On the resource channel it requests an index and writes it to
 * infoRSC.new. It then compares that index with the installed infoRSC to build a list of newer
 * files and requests each file in turn, assembling its chunks in memory and writing them through a
 * .tmp file. When every file has been handled, the new index replaces the old one unless a file
 * failed, and the listener is told the update is finished.
 */
package axis.session.socket;

import android.os.Environment;

import axis.common.util.axMisc;
import axis.common.util.typeChange;
import axis.session.define.PacketHeader;
import axis.session.define.SessionCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class  ResourceUpdater extends Thread
{
    /**
     * stRSC is set once the resource channel connects, and stDONE once every task has been handled
     * or none were needed. While the state is stERR, handlePacket drops every packet.
     */
    public enum State {stNONE, stRSC, stDONE, stERR}

    private static final int LIMIT = 5;
    /**
     * Spare room added on top of the task's kind value when the buffer for a new file is first
     * allocated.
     */
    private static final int CHUNK_SIZE = 4*1024;

    private State state;
    private SessionCallback.StreamListener listener = null;
    private String  rootDir = null;
    private String clientName = "android";
    /**
     * Files still to fetch, in the order of the new index; nextIndex is the next one to request
     * and doneCount the number already started.
     */
    private ArrayList<DownloadItem> taskList;
    private int nextIndex, doneCount;
    private FileOutputStream logStream = null;
    /**
     * Holds the task lines under the keys "0", "1" and so on, plus "done" and "count";
     * saveProgress writes it to rootDir/update.
     */
    private Properties progress = null;
    /**
     * Collects the current file's chunks; bufferPos is the number of bytes filled so far.
     */
    private byte[] buffer;
    private int    bufferPos;
    /**
     * Set when any file's final chunk fails to reach disk, which stops the new index from
     * replacing the installed one.
     */
    private boolean failed;

    public class FileInfo
    {
        public int version;
        public int size;
    }

    /**
     * One queued event: type is the length argument passed to onPacket, used as an event code,
     * length is the result argument, payload the raw bytes, and target the socket thread it came
     * from.
     */
    public class Message2
    {
        public int type;
        public int length;
        public Object payload;
        public AxisSocketThread target;
    }

    /**
     * key is "dir/name", built from index fields 4 and 0; kind is field 3, and line is the whole
     * index line.
     */
    public class DownloadItem
    {
        public String key;
        public int kind;
        public String line;
    }

    /**
     * The queue is changed only under lock, while the object monitor is used for wait and notify.
     */
    private ArrayList<Message2> queue = new ArrayList<>();
    private Lock lock = new ReentrantLock();

    /**
     * The thread starts at once, so init must run before packets arrive, because init clears the
     * queue; as a daemon it does not keep the process alive.
     */
    public ResourceUpdater()
    {
        setDaemon(true);
        start();
    }

    /**
     * Checks the queue again under the monitor that enqueue holds while it adds and notifies, so a
     * message added after run's unlocked check is not missed; after an interrupt the run loop
     * simply checks again.
     */
    private synchronized void awaitWork()
    {
        try
        {
            if (queue.isEmpty())
                wait();
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
    }

    private void reset()
    {

    }

    private void dispatch(Message2 msg)
    {
        switch (msg.type)
        {
            // length > 0 means the connection succeeded. On channel 2, switchToRsc always returns
            // false, so sendRequest(true, ...) asks for the root index.
            case 0:
                // connection result; on the resource channel start with the index request
                if (msg.target != null)
                {
                    if (msg.length > 0)
                        msg.target.sendHandshake();
                    notifyListener(0, null, msg.length, msg.target.getConnectId());
                    if (msg.length > 0 && msg.target.m_channelID == 2)
                    {
                        sendRequest(!switchToRsc(), msg.target);
                    }
                }
                return;
            // A disconnect is reported as listener event 1; reset does nothing.
            case -1:
                if (state == State.stRSC)
                    reset();
                notifyListener(1, null, 0, msg.target.getConnectId());
                return;
            case 2:
                handlePacket((byte[])msg.payload, msg.length, msg.target);
                break;
            // Error bytes are turned into text and forwarded as event 99. Codes 7 and 8 map to 12
            // and 11, and every other code to 10.
            case -2:
                notifyListener(99, axMisc.getString((byte[])msg.payload, 0, msg.length),
                        0, msg.target.getConnectId());
                break;
            case 7:
                notifyListener(12, msg.payload, msg.length, msg.target.getConnectId());
                break;
            case 8:
                notifyListener(11, msg.payload, msg.length, msg.target.getConnectId());
                break;
            default:
                notifyListener(10, msg.payload, msg.length, msg.target.getConnectId());
                break;
        }
        // Reached only by the cases that break, because the connect and disconnect cases return
        // first.
        msg.payload = null;
    }

    /**
     * Returns true when there are files to download. Otherwise it makes the new index current at
     * once.
     */
    private boolean loadTaskList()
    {
        HashMap<String, FileInfo> fileMap = new HashMap<>();
        FileInfo info;
        String[] lines;
        int i;

        lines = readLines(rootDir + "/infoRSC");
        clearTasks();
        doneCount = 0;
        nextIndex = 0;
        failed = false;
        fileMap.clear();
        // Each installed line holds name, version, size, kind and dir. If the same key appears
        // twice, the later line wins.
        for (i = 0; lines != null && i < lines.length; i++)
        {
            String line = lines[i].trim();
            if (line == null || line.length() <= 0)
                continue;
            String[] mm = splitLine(line);
            if (mm == null || mm[0].length() <= 0 || mm[2].length() <= 0 || mm[4].length() <= 0)
                continue;
            String key = mm[4] + "/" + mm[0];
            info = fileMap.get(key);
            if (info == null)
            {
                info = new FileInfo();
                info.version = Integer.parseInt(mm[1]);
                info.size    = Integer.parseInt(mm[2]);
                fileMap.put(key, info);
                continue;
            }
            info.version = Integer.parseInt(mm[1]);
            info.size    = Integer.parseInt(mm[2]);
        }

        progress = new Properties();
        lines = readLines(rootDir + "/infoRSC.new");
        int propIndex = 0;
        for (i = 0; lines != null && i < lines.length; i++)
        {
            String line = lines[i].trim();
            if (line == null || line.length() <= 0)
                continue;
            final String[] mm = splitLine(line);
            if (mm == null || mm.length < 4 || mm[0].length() <= 0 || mm[2].length() <= 0 || mm[4].length() <= 0)
                continue;
            if (typeChange.getInt(mm[3]) == 0)
                continue;
            String key = mm[4] + "/"+ mm[0];
            info = fileMap.get(key);
            if (info != null)
            {
                // skip entries that are not newer than the installed one
                int version = typeChange.getInt(mm[1]);
                int size    = typeChange.getInt(mm[2]);
                // A file is skipped if its version is older, or if the version is the same and the
                // size is not larger. Against an installed v3 of 100 bytes: v4 is fetched, v3 of
                // 120 bytes is fetched, and both v3 of 100 bytes and v2 are skipped.
                if (version <= info.version && (version != info.version || size <= info.size))
                    continue;
            }
            DownloadItem item = new DownloadItem();
            item.key = key;
            item.kind = typeChange.getInt(mm[3]);
            item.line = line;
            taskList.add(item);
            progress.setProperty(String.valueOf(propIndex), line);
            propIndex++;
        }

        for (Map.Entry<String, FileInfo> entry : fileMap.entrySet())
        {
            info = entry.getValue();
        }
        fileMap.clear();

        if (taskList.size() > 0)
        {
            progress.setProperty("done", "0");
            progress.setProperty("count", String.valueOf(taskList.size()));
            return true;
        }
        else
        {
            // With nothing to download, the new index replaces the installed one at once. The old
            // file is deleted first so the rename has a free target.
            progress = null;
            String fromFile = rootDir + "/infoRSC.new";
            File from = new File(fromFile);
            File to = new File(rootDir + "/infoRSC");
            to.delete();
            from.renameTo(to);
            return false;
        }
    }

    private void clearTasks()
    {
        for (int i = 0; i < taskList.size(); i++)
        {
            DownloadItem item = taskList.get(i);
            item.key  = null;
            item.line = null;
        }
        taskList.clear();
    }

    private void saveProgress()
    {
        try
        {
            FileOutputStream os = new FileOutputStream(rootDir + "/update");
            progress.store(os, null);
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Checks the queue without the lock, then removes the head under the lock and handles it
     * outside, so enqueue is never blocked while a message is being handled.
     */
    public void run()
    {
        do
        {
            if (queue.isEmpty())
            {
                awaitWork();
                continue;
            }

            Message2 msg;
            lock.lock();
            msg = queue.remove(0);
            lock.unlock();
            dispatch(msg);
        } while (true);
    }

    /**
     * Synchronized so that notify is legal and pairs with the wait in awaitWork.
     */
    private synchronized void enqueue(Message2 msg)
    {
        lock.lock();
        queue.add(msg);
        lock.unlock();
        notify();
    }


    public void setListener(SessionCallback.StreamListener val)
    {
        listener = val;
    }

    /**
     * Event codes: 0 connect, 1 disconnect, 2 update finished, 4 per-file progress, 99 server
     * text, and 10 to 12 passed straight through.
     */
    public void notifyListener(int type, Object data, int length, int result)
    {
        if (listener != null)
            listener.OnStream(type, data, length, result);
    }

    /**
     * Only the first call takes effect. rootDir sits under external storage, and any messages
     * queued before this call are discarded.
     */
    public void init(String dir, String name)
    {
        if (rootDir != null)
            return;

		rootDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + dir;
        state = State.stNONE;
        if (name != null)
            clientName = name;

        buffer = null; bufferPos = 0;
        nextIndex = doneCount = 0;
        taskList = new ArrayList<>();
        taskList.clear();

        queue.clear();
    }

    private boolean switchToRsc()
    {
        state = State.stRSC;
        return false;
    }

    private boolean ensureDir(String path)
    {
        File fp = new File(path);
        if (!fp.isDirectory())
            return fp.mkdirs();
        return true;
    }

    /**
     * Runs on the caller's thread. For data packets (length 2) it may send the next file request
     * right away, before the packet is queued, so the next request overlaps the processing of this
     * one; sendRequest therefore advances nextIndex from this thread as well.
     */
    public void onPacket(int length, byte[] buf, int result, AxisSocketThread stream)
    {
        if (length == 2)
        {
            if (buf[1] == 1 || buf[1] == 2)
            {
                if (buf[3] == 4 || buf[3] == 3)
                    sendRequest(false, stream);
            }
            else if (buf[1] == -125)
            {
                if (state == State.stRSC)
                    sendRequest(false, stream);
            }
        }
        Message2 msg = new Message2();
        msg.type = length;
        msg.length = result;
        msg.payload = buf;
        msg.target = stream;
        enqueue(msg);
    }

    /**
     * After a 150-byte header, each packet carries pkt.count bytes of data. mode 1 is the first
     * chunk, 2 a middle chunk, 3 the last chunk, and 4 a single-chunk transfer.
     */
    private void handlePacket(byte[] buf, int result, AxisSocketThread stream)
    {
        String name, str;
        PacketHeader.Payload pkt = new PacketHeader.Payload();
        boolean ok;

        pkt.parse(buf);
        if (pkt.kind == 1 || state == State.stERR)
            return;

        str = new String("");
        ok  = false;
        switch (pkt.level)
        {
            case -127:
                // resource index file, written to infoRSC.new
                name = buildPath(pkt, false);
                if (name == null)
                    return;
                FileOutputStream os = null;
                try
                {
                    // A first or single chunk truncates the index file; middle and last chunks
                    // append to it.
                    if (pkt.mode == 1 || pkt.mode == 4)
                        os = new FileOutputStream(name);
                    else if (pkt.mode == 2 || pkt.mode == 3)
                        os = new FileOutputStream(name, true);
                    else
                        return;
                }
                catch (FileNotFoundException e)
                {
                    e.printStackTrace();
                    return;
                }
                writeBytes(os, buf, 150, pkt.count);
                closeOutput(os);

                // Once the last chunk of the index is written, the task list is built; either the
                // first file is requested or the update ends at once.
                if (pkt.mode == 4 || pkt.mode == 3)
                {
                    if (loadTaskList())
                        sendRequest(false, stream);
                    else
                    {
                        state = State.stDONE;
                        notifyListener(2, null, 0, stream.getConnectId());
                    }
                }
                break;

            case -125:
                if (state == State.stRSC)
                    onFileAck(pkt, false, stream.getConnectId());
                break;

            case -112:
            case -103:
                notifyListener(99, axMisc.getString(buf, 150, pkt.count), 0, stream.getConnectId());
                break;

            case 2:
                // resource file data
                if (pkt.mode == -128)
                {
                    name = buildPath(pkt, false);
                    if (name != null)
                        new File(name).delete();
                    return;
                }
                if (pkt.mode == 1 || pkt.mode == 4)
                {
                    if (buffer != null)
                        buffer = null;

                    bufferPos = 0;
                    // The buffer starts at the task's kind value plus 4096 bytes and is indexed by
                    // doneCount, the file currently in progress.
                    buffer = new byte[taskList.get(doneCount).kind + CHUNK_SIZE];
                }
                else if (pkt.mode != 2 && pkt.mode != 3)
                    return;

                // Grows the buffer when needed: with bufferPos 4000, a 200-byte chunk and a
                // 4096-byte buffer, it becomes 4200 bytes.
                if (buffer.length < bufferPos + pkt.count)
                    buffer = Arrays.copyOf(buffer, bufferPos + pkt.count);
                axMisc.copyMemory(buffer, bufferPos, buf, 150, pkt.count);
                bufferPos += pkt.count;

                if (pkt.mode == 3 || pkt.mode == 4)
                {
                    name = buildPath(pkt, true);
                    if (name == null)
                        return;
                    FileOutputStream os2 = null;
                    try
                    {
                        os2 = new FileOutputStream(name);
                    }
                    catch (FileNotFoundException e)
                    {
                        e.printStackTrace();
                        onFileAck(pkt, false, stream.getConnectId());
                        return;
                    }
                    writeBytes(os2, buffer, 0, bufferPos);
                    closeOutput(os2);

                    // The file counts as done only if the .tmp file holds exactly bufferPos bytes
                    // and is renamed over the final path.
                    File from = new File(name);
                    name = buildPath(pkt, false);
                    if (name != null)
                    {
                        File to = new File(name);
                        to.delete();
                        ok = from.length() == bufferPos && from.renameTo(to);
                    }
                }

                // Called for every chunk. onFileAck counts only first chunks and finishes only on
                // final ones.
                onFileAck(pkt, ok, stream.getConnectId());
                break;

            default:
                break;
        }
    }

    /**
     * Returns exactly five space-separated fields, or null if there are fewer. Trimming collapses
     * runs of spaces, and text past the fifth field stays joined to it. For example, "a.png 3 120
     * 1 img" gives {a.png, 3, 120, 1, img}, and "a.png 3" gives null.
     */
    private String[] splitLine(String str)
    {
        String[] ret = new String[5];
        int i;

        for (i = 0; i < ret.length && str.length() > 0; i++)
        {
            int pos = str.indexOf(' ');
            if (pos == -1)
            {
                ret[i] = str;
                str = "";
            }
            else
            {
                ret[i] = str.substring(0, pos);
                str = str.substring(pos + 1).trim();
            }
        }

        return i < ret.length ? null : ret;
    }

    /**
     * Sends a bare 150-byte header: either the index request, or a request for the next task's
     * key, which advances nextIndex. At most 8 bytes of clientName go into id. Does nothing once
     * done, without a stream, or when every task has already been requested.
     */
    private void sendRequest(boolean root, AxisSocketThread stream)
    {
        if (state == State.stDONE || stream == null)
            return;

        PacketHeader.Payload pkt = new PacketHeader.Payload();
        byte[] buf = new byte[150];

        if (root)
        {
            pkt.kind   = 2;
            pkt.level  = -127;
            pkt.region = 4;
        }
        else
        {
            if (nextIndex >= taskList.size())
                return;
            pkt.kind   = 2;
            pkt.region = 0;
            pkt.level  = 2;
            pkt.name   = taskList.get(nextIndex++).key;
        }
        axMisc.copyMemory(pkt.id, 0, axMisc.getBytes(clientName), 0, Math.min(axMisc.getBytes(clientName).length, 8));
        pkt.serialize(buf);
        stream.sendData(buf, 150, false);
    }

    /**
     * With two tasks: A in mode 1 makes doneCount 1 and reports "A\t1\t2"; A in mode 3 returns,
     * since 1 < 2; B in mode 4 makes doneCount 2, so the index is swapped unless failed is set,
     * the state becomes stDONE and event 2 is sent.
     */
    private void onFileAck(PacketHeader.Payload pkt, boolean ok, int result)
    {
        if (state == State.stDONE)
            return;

        if (pkt.level == 2 && (pkt.mode == 3 || pkt.mode == 4) && !ok)
            failed = true;

        if (pkt.level == -125 || pkt.mode == 1 || pkt.mode == 4)
        {
            doneCount++;
            notifyListener(4, String.format("%s\t%d\t%d", pkt.name.trim(), doneCount, taskList.size()), 0, result);
        }

        if ((pkt.level != -125 && pkt.mode != 3 && pkt.mode != 4) || doneCount < taskList.size())
            return;

        if (!failed)
        {
            String fromFile = rootDir + "/infoRSC.new";
            File from = new File(fromFile);
            File to = new File(rootDir + "/infoRSC");
            to.delete();
            from.renameTo(to);
        }

        state = State.stDONE;
        notifyListener(2, null, 0, result);
    }

    /**
     * Close failures are only printed.
     */
    private void closeInput(FileInputStream is)
    {
        if (is != null)
        {
            try
            {
                is.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    private void closeOutput(FileOutputStream os)
    {
        if (os != null)
        {
            try
            {
                os.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null if the file is missing, empty, only partly read or unreadable. It splits on
     * "\n" only, so a trailing "\r" remains, which the callers remove with trim.
     */
    private String[] readLines(String filename)
    {
        File fp = new File(filename);
        if (!fp.exists() || fp.length() <= 0)
            return null;

        byte[] buf;
        FileInputStream is = null;

        try
        {
            is = new FileInputStream(fp);
            buf = new byte[(int)fp.length()];
            int rslt = is.read(buf);
            closeInput(is);
            if (rslt != buf.length)
                return null;
            return axMisc.getString(buf, 0, buf.length).split("\n");
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
            return null;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return null;
        }
    }

    private void writeText(FileOutputStream os, String val)
    {
        if (os != null)
        {
            try
            {
                os.write(axMisc.getBytes(val));
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Write failures are only printed, so callers cannot see them. For file data, the length check
     * after writing catches a short file.
     */
    private void writeBytes(FileOutputStream os, byte[] val, int pos, int len)
    {
        if (os != null)
        {
            try
            {
                os.write(val, pos, len);
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Level -127 gives infoRSC.new under rootDir, created if needed. Level 2 maps "img/a.png" to
     * rootDir/img/a.png, creating rootDir/img, and adds ".tmp" when temp is true. Any other level
     * gives null.
     */
    private String buildPath(PacketHeader.Payload pkt, boolean temp)
    {
        String ret = null;

        switch (pkt.level)
        {
            case -127:
                ret = ensureDir(rootDir) ? rootDir + "/infoRSC.new" : null;
                break;
            case 2:
                ret = rootDir;
                String[] mm = pkt.name.trim().split("/");
                String target = rootDir;
                for (int i = 0; i < mm.length; i++)
                    target += "/" + mm[i];
                // The target's containment is checked before any directory is created, so a name
                // that leads out of rootDir creates nothing.
                if (!isInsideRoot(target))
                    return null;
                for (int i = 0; i < mm.length; i++)
                {
                    ret += "/" + mm[i];
                    if (i < mm.length - 1 && !ensureDir(ret))
                        return null;
                }
                if (temp)
                    ret += ".tmp";
                break;
            default:
                break;
        }

        return ret;
    }

    /**
     * Canonical paths resolve ".." and links. Requiring the separator after the base rejects
     * rootDir itself and sibling paths such as rootDir plus "x".
     */
    private boolean isInsideRoot(String path)
    {
        try
        {
            String base = new File(rootDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base + File.separator);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return false;
        }
    }
}
