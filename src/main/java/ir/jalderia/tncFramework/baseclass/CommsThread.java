/*
 * Reads a socket on its own thread as a stream of text messages separated by the marker
 * "<<endStr>>", and forwards each non-empty message to OnReceived, first as text and then as the
 * end of a command. A "SendFile" message starts a file transfer. The next message is an XML file
 * list parsed by XmlFileAttr; each valid file is then requested by id, and its bytes are streamed
 * into the output that OnReceivedFile supplies. write and writeString send raw bytes back on the
 * same socket, and cancel closes it, which ends run.
 */
package ir.jalderia.tncFramework.baseclass;

import ir.jalderia.tncFramework.WaitngDoActionActivity;
import ir.jalderia.tncFramework.xml.XmlFileAttr;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Pattern;

@Deprecated
public class CommsThread extends Thread
{

    /**
     * Both callbacks receive the same message, onReceivedText first.
     */
    public interface OnReceived{
        void onReceivedText( String str);
        void onEndCommand(String str);
    }

    /**
     * onReceivedFile returns the stream to write a file into, given its name and sub path;
     * onCompleteReceivedFile is called after that stream is flushed and closed.
     */
    public interface OnReceivedFile{
        BufferedOutputStream onReceivedFile( String fileName, String subPath);
        void onCompleteReceivedFile(String name);
    }

	private OnReceived onReceived;
    private OnReceivedFile onReceivedFile;

	private final InputStream inputStream;
	private final OutputStream outputStream;
    /**
     * 8192 bytes: the buffer size for socket reads and the largest chunk read in one file step.
     */
    private final int BLOCK_READ =8*1024;
	private final Socket socket;
	private boolean allowLog = true;
	
	
	/**
	 * If either stream cannot be obtained, the IOException is logged and that stream stays null.
	 */
	public CommsThread( Socket socket)
	{
		this.socket = socket;
		InputStream tmpIn = null;
		OutputStream tmpOut = null;
		try
		{

			tmpIn = socket.getInputStream();
			tmpOut = socket.getOutputStream();
		}
		catch( IOException e)
		{
			GlobalClass.logException(e);
		}
		inputStream = tmpIn;
		outputStream = tmpOut;
	}

	public void run()
	{
		// Loops until the socket is closed; an exception is logged, and the next pass builds a
		// fresh reader.
		while( true)
		{
			try
			{
				if( socket.isClosed() ){
					return;
				}

                BufferedInputStream readFile = new BufferedInputStream(inputStream, BLOCK_READ);
                Scanner br = new Scanner(readFile).useDelimiter(
                        Pattern.compile("<<endStr>>"));
                int i=0;
                while( socket.isConnected() && br.hasNext() && !(socket.isClosed()) )
                {
                    i++;
                    String str = br.next();
                    str= str.replace("<<endStr>>","");

                    // After the transfer, the "SendFile" text itself still reaches onReceived
                    // below, since it is not empty.
                    if(str.equalsIgnoreCase("SendFile"))
                    {
                        fileHandle(readFile, br);
                    }
                    if( str.length() > 0 )
                    {
                        if( onReceived != null )
                            onReceived.onReceivedText(str);

                        if( onReceived != null )
                            onReceived.onEndCommand(str);
                    }
                    // Requests garbage collection every 100 messages, starting at the 100th.
                    if( i > 10 && i % 100 == 0 )
                        System.gc();
                }
			}
			catch( Exception e)
			{
				GlobalClass.logException(e);
			}
		}
	}
	
	public void write( byte[] buffer)
	{
		try
		{
			outputStream.write( buffer);
		}
		catch( IOException e)
		{
			GlobalClass.logException(e);
		}
	}
	
	public void writeString( String text)
	{
		try
		{
			// Encodes with the platform default charset; the caller must append the "<<endStr>>"
			// marker itself.
			byte[] buffer = text.getBytes();
			outputStream.write( buffer);
		}
		catch( IOException e)
		{
            GlobalClass.logException(e);
		}
	}
	
	public void cancel()
	{
		try
		{
			// Closing the socket makes run return at its next closed check.
			socket.close();
		}
		catch( IOException e)
		{
            GlobalClass.logException(e);
		}
	}

	public OnReceived getOnReceived(){
		return onReceived;
	}

	public void setOnReceived(OnReceived onReceivedText) {
		this.onReceived = onReceivedText;
	}

    public void setOnReceivedFile(OnReceivedFile onReceivedFile) {
        this.onReceivedFile = onReceivedFile;
    }

    public OnReceivedFile getOnReceivedFile() {
        return onReceivedFile;
    }

    // reads the file list XML, then requests and receives each valid file in turn
    private void fileHandle(BufferedInputStream readFile, Scanner br) {
        XmlFileAttr xmlFileAttr = new XmlFileAttr();
        String fileXml = "";
        List<FileAttrCalss> fileAttCalList;
        try
        {
            // The token after "SendFile" is the XML list; nothing further happens if it is
            // missing, empty or lists no files.
            if(br.hasNext())
                fileXml = br.next();


            if(!(fileXml == null || fileXml.length() <= 0))
            {
                fileAttCalList=xmlFileAttr.parseXML(fileXml);
                if(!(fileAttCalList == null || fileAttCalList.size() <= 0))
                {
                    FileAttrCalss fileAttr;
                    // Progress goes to WaitngDoActionActivity unless
                    // SocketUtils.waitinProgressMode is set: the maximum is the number of listed
                    // files, and each finished file adds one.
                    if(!SocketUtils.waitinProgressMode)
                        WaitngDoActionActivity.setMaxProgress(fileAttCalList.size());
                    // Handshake before the file loop: WaitSignal and then Signal are sent to the
                    // peer.
                    writeString("WaitSignal<<endStr>>");
                    new BufferedInputStream(socket.getInputStream(), 8*1024);
                    writeString("Signal<<endStr>>");
                    for(int i=0, lenght = fileAttCalList.size(); i < lenght; i++)
                    {
                        fileAttr = fileAttCalList.get(i);
                        // Invalid entries are neither requested nor counted in progress.
                        if( fileAttr.isValid() )
                        {

                            // Per file: send File:id and read one reply. If the reply is "nosend",
                            // skip the file; otherwise read the listed size in bytes, then send
                            // ReciveFile.
                            writeString( "File:" + fileAttr.getId() + "<<endStr>>" );
                            BufferedInputStream readSignal = new BufferedInputStream(socket.getInputStream(), BLOCK_READ);

                            Scanner brSignal = new Scanner(readSignal).useDelimiter(
                                    Pattern.compile("<<endStr>>"));

                            String receivedSignal = brSignal.next();
                            if (receivedSignal.equalsIgnoreCase("nosend"))
                                continue;


                            BufferedInputStream readByte = new BufferedInputStream(socket.getInputStream(), BLOCK_READ);

                            BufferedOutputStream outFile = null;
                            if( onReceivedFile != null )
                                outFile = onReceivedFile.onReceivedFile(fileAttr.getName(), fileAttr.getMiddlePath());

                            byte[] buffer = new byte[BLOCK_READ];
                            // Each read is capped at the bytes still expected. With full reads, a
                            // size of 20000 gives caps of 8192, 8192 and 3616; a short read just
                            // lowers tmpSize, and the next cap is recomputed from it. A size of 0
                            // makes one zero-length read and the loop ends.
                            int len = Math.min(fileAttr.getSize(), BLOCK_READ);
                            int tmpSize = 0;

                            do {
                                len = readByte.read(buffer, 0, len);
                                // End of stream stops the file early; the partial data is still
                                // flushed and reported as complete below.
                                if (len == -1) {

                                    break;
                                } else {
                                    tmpSize += len;
                                    len = Math.min(BLOCK_READ, len);
                                    outFile.write(buffer, 0, len);
                                    len = Math.min(BLOCK_READ, fileAttr.getSize() - tmpSize);
                                }

                            } while ( len > 0 );

                            if( onReceivedFile != null && outFile != null){
                                outFile.flush();
                                outFile.close();
                                onReceivedFile.onCompleteReceivedFile(fileAttr.getName());

                                if(!SocketUtils.waitinProgressMode)
                                    WaitngDoActionActivity.setIncProgress(1);
                            }
                            writeString("ReciveFile<<endStr>>");

                        }
                    }
                    BufferedInputStream readFinish = new BufferedInputStream(socket.getInputStream(), BLOCK_READ);
                    Scanner finishFile = new Scanner(readFinish).useDelimiter(Pattern.compile("<<endStr>>"));
                    // Tells the peer that all listed files were handled; control then returns to
                    // run, which goes on reading messages.
                    writeString("FinishFile<<endStr>>");
                }
            }
        }
        catch(Exception exception)
        {
            GlobalClass.logException(exception);
        }
    }
}
