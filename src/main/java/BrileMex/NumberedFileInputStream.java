package BrileMex;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads either one file or a set of numbered files as one continuous stream. A run of '?' in the
 * path is replaced by a zero-padded index, e.g. "log??.txt" opens log00.txt, log01.txt and so on
 * until a file cannot be opened.
 */
class NumberedFileInputStream extends InputStream {
	 
	private InputStream stream;
	private String path = "";
	private boolean numbered = false;
	private int fileIndex = 0;
	
	 /**
	  *  Creates a new numbered file input stream from a filename
	  *
	  *@param  path                  The path of the single file to open
	  *@exception  KeyringException              File does not exist
	  */
	 public NumberedFileInputStream(String path) throws KeyringException {
	   this.path = path;
	   this.openFile(path);
	 }


	 /**
	  *  Opens a file number of a set of numbered files to sequentially read from
	  *
	  *@param  path                  The path of the file to open
	  *@exception  KeyringException              Error open file
	  */
	 private void openFile(String path) throws KeyringException {

	   boolean exists;

	   //  close current stream
	   try {
	     if (stream != null) stream.close();
	   } catch (IOException ioe) { throw new KeyringException(304, "Error closing file \"" + path + "\"."); }
	   //  open new stream
	   if (path.indexOf("?") > 0) {
	     numbered = true;
	     //  this is a numbered file
	     int pos = path.indexOf("?");
	     int count = 0;
	     while ((pos+count) < path.length()) {
	       if (path.charAt(pos+count) == '?') {
	         ++count;
	       } else {
	         break;
	       }       
	     }
	     // The index is padded to the width of the '?' run but never cut: with "???", 7 gives
	     // "007" and 1234 gives "1234".
	     String num = "" + this.fileIndex;
	     while (count > num.length()) {
	       num = "0" + num;
	     }
	     path = path.substring(0, pos) + num + path.substring(pos+count);
	     ++this.fileIndex;
	   }

	   exists = (new File(path)).exists();
	   // For a numbered path fileIndex is already 1 here, so only a single-file path must exist. A
	   // missing first numbered file yields an empty stream.
	   if (this.fileIndex == 0 && !exists) throw new KeyringException(4, "File \"" + path + "\" does not exist.");

	   try {
	     this.stream = new BufferedInputStream(new FileInputStream(path));
	   } catch (IOException ioe) {
         // Failing to open the next numbered file ends the set: stream becomes null, numbering
         // turns off, and fileIndex goes back to the count of files opened.
         if (this.fileIndex > 0) {
           this.stream = null;
           this.numbered = false;
           --this.fileIndex;
         } else {
           throw new KeyringException(4, "Cannot open file \"" + path + "\" for reading.");
         }
     }

	 }

   /**
    *  Reads the next byte of data from the input stream
    *
    *@exception  IOException       Read error
    */
   @Override
   public int read() throws IOException {
     // When the current file has nothing left, this moves to the next one. -1 means the end of
     // every file in the set.
     if (this.numbered && this.available() == 0) openFile(this.path);
	 return (this.stream == null) ? -1 : this.stream.read();
	 //  value == -1 => end of stream and all files in the set
   }


   /**
    *  Reads from the input stream
    *
    *@param  b                     Byte array to read into
    *@return                       Number of bytes read
    *@exception  IOException       Read error
    */
   @Override
   public int read(byte[] b) throws IOException {
     return read(b, 0, b.length);
   }


   /**
    *  Reads from the input stream
    *
    *@param  b                     Byte array to read into
    *@param  off                   Zero-based index in b to write to
    *@param  len                   Maximum number of characters to read
    *@return                       Number of bytes read
    *@exception  IOException       Read error
    */
   @Override
   public int read(byte[] b, int off, int len) throws IOException {
     // These are the argument checks of the InputStream.read contract.
     if (b == null) { throw new NullPointerException(); }
	   else if (
	     (off < 0) ||
	     (off > b.length) ||
	     (len < 0) ||
	     ((off+len) > b.length) ||
	     ((off+len) < 0) ) { throw new IndexOutOfBoundsException(); }
	   if (len == 0) return 0;
	   // An IOException on the first byte propagates. One on a later byte ends the read with the
	   // bytes already read.
	   int c = read();
	   if (c == -1) return -1;
	   b[off] = (byte)c;
	   int i = 1;
	   try {
	     while (i < len) {
           c = this.read();
           if (c == -1) return i;
           if (b != null) b[off+i] = (byte)c;
           ++i;
         }
	   } catch (IOException ioe) {}
	   return i;
   }


	 /**
	  *  Skips bytes in the input stream
	  *
	  *@param  n                     Number of bytes to skip
	  *@return                       Number of bytes skipped
	  *@exception  IOException       Read error
	  */
	 @Override
	 public long skip(long n) throws IOException {
	   // skip, mark, reset and markSupported act on the current file only and do not cross into
	   // the next one.
	   return (this.stream == null) ? 0 : this.stream.skip(n);
	 }


	 /**
	  *  Returns the number of bytes that can be read from the input stream
	  *
	  *@return                Number of bytes available for reading
	  *@exception  IOException       Read error
	  */
	 @Override
	 public int available() throws IOException {
         // As a side effect, this may advance to the next numbered file.
         if (this.numbered) {
           if (this.stream.available() == 0) openFile(this.path);
         }
         return (this.stream == null) ? 0 : this.stream.available();
     }


	 /**
	  *  Closes this input stream and releases any system resources associated
	  *  with this stream.
	  *
	  *@exception  IOException              General error closing stream
	  */
	 @Override
	 public void close() throws IOException {
       if (this.stream != null) this.stream.close();
     }


	 /**
	  *  Marks the current position in this input stream. 
	  */
	 @Override
	 public void mark(int readlimit) {
	   if (stream != null) stream.mark(readlimit);
	 }


	 /**
	  *  Repositions this input stream to the last marked position.
	  *
	  *@exception  IOException       Reset error
	  */
	 @Override
	 public void reset() throws IOException {
	   if (stream == null) super.reset();
	   stream.reset();
	 }


	 /**
	  *  Tests if this input stream supports the mark and reset methods.
	  *
	  *@return                True if mark and reset are supported
	  */
	 @Override
	 public boolean markSupported() {
	   return stream != null && stream.markSupported();
	 }
	 
	 /**
	  *  Gets the index of the current file.
	  *
	  *@return                number index of current file
	  */
	 public int getFileIndex() {
	   // After a numbered set has ended, this equals the number of files opened. For a single file
	   // it stays 0.
	   return this.fileIndex;
	 }

}
