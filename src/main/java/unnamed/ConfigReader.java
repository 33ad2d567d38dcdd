package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 
 * <p>
 * Reads tokens from a resource file of the jar. Tokens are separated by
 * line ends, tabs and "=", and "#" starts a comment that runs to the end
 * of the line.
 * </p>
 *
 */
public final class ConfigReader {

  /**
   * Stream of the opened resource.
   */
  public InputStream stream;

  /**
   * The max number of characters read for one token.
   */
  public int maxLineLength = 300;

  /**
   * Opens a resource from the same jar.
   * 
   * @param location String path to the file to open. Prefix with "/" to make it
   *            jar path. e.g ("/images/coolpic.png")
   * 
   * @return boolean A boolean to indicate the status of the operation:
   *         true(success) or false(failure).
   * 
   */
  public final boolean open(String location) {

    // Instantiate the stream object.
    stream = getClass().getResourceAsStream(location);

    // Check if the stream is ready to read.
    if (stream == null) {
      // Return false to indicate the failure of instantiate the stream.
      return false;
    }
    // On false the stream stays null, and readToken then returns null.
    return true;
  }

  /**
   * Closes the stream.
   * 
   * @return true: Successful to close resources, false: failure to close
   *         resources.
   */
  public final boolean close() {

    // Check if the stream has been initialed.
    if (stream != null) {
      // The stream field is never cleared, so isOpen still reports true after close.
      try {
        // Close the stream "stream".
        stream.close();
      } catch (IOException ex) {
        return false;
      }
    }
    // Return true to indicate it is successful to close the stream.
    return true;
  }

  /**
   * Returns true if the stream has been opened.
   * 
   * @return true: initialized, ready to use, false: stream has not been
   *         initialized.
   */
  private boolean isOpen() {

    // Check if the stream has been initialized.
    if (stream == null) {
      // Return false to indicate that the stream is not initialized.
      return false;
    }
    return true;
  }

  /**
   * Returns the next non-empty token of the file, trimmed.
   * 
   * @return String containing the token, or null at the end of the stream.
   */
  public final String readToken() {

    // Check if the current stream has been initialized.
    if (!isOpen()) {
      // Return no string line if the stream has not been initialized.
      return null;
    }

    // String object to store the returning values.
    String retVal = null;
    // Int value that flag the end of the stream.
    int eof = 0;
    // Int value returned after read a char from the stream.
    int c = 0;
    // ByteArrayOutputStream used to store the string line.
    ByteArrayOutputStream line = new ByteArrayOutputStream();

    // Initialize a flag "inComment" to indicate whether the reader comes
    // across the comment symbol "#". It carries over into the next pass
    // until the line ends.
    boolean inComment = false;

    // Loop through until a token is returned.
    do {
      // Initialize the token length char counter.
      int nChars = 0;
      // Initialize the return value "retVal".
      retVal = null;
      // Refresh the ByteArrayOutputStream line.
      line.reset();

      // Read at most "maxLineLength" characters.
      for (int counter = 0; counter < maxLineLength; counter++) {
        // Each pass reads at most maxLineLength characters, counting comment text and delimiters;
        // a token is kept only if a delimiter or the end of the stream comes within the pass.
        try {
          // read in one char in the stream.
          c = stream.read();
        } catch (IOException ex) {
          // A read error ends the call with null, the same as the end of the stream.
          return null;
        }
        
        // Reached the end of Stream, set eof.
        if (-1 == c) {
          // Makes the outer loop stop after this pass, even when no token was found.
          eof = 1;

          if (nChars > 0) {
            retVal = line.toString().substring(0, nChars);
          }
          break;
        }

        // Set when the current token ends.
        boolean tokenEnded = false;

        // A '#' does not end the token: "ab#c" followed by a line end yields "ab".
        switch (c) {
          // A tab or "=" ends the token, unless inside a comment.
          case '\t':
          case '=':
            if (inComment) { 
              break; 
            }

          // Tab and '=' fall through to here outside a comment; a line end always ends the pass,
          // which also ends a comment.
          case '\n':
          case '\r':
            inComment = false;

            // End of the token.
            tokenEnded = true;

            // A delimiter with nothing before it gives no token and the outer loop reads on, e.g.
            // the second char of "\r\n", or the second '=' of "a==b".
            if (nChars > 0) {
              retVal = line.toString().substring(0, nChars);
            }
            break;

          // Comment begins if encountered a "#" symbol,
          // Ignore further content until the end of line.
          case '#':
            inComment = true;
            break;

          // Write the char to the token if it is not in a comment.
          default:
            if (inComment) {
              break;
            }
            // Increment the char counter value.
            nChars++;
            // Read the char into the line.
            line.write(c);
        }

        // Stop reading once the token has ended.
        if (tokenEnded) {
          break;
        }
      }
      
      // Check if there is nothing to return.
      boolean emptyString = retVal == null;

      if (retVal != null && retVal.trim().length() == 0) {
        emptyString = true;
      }

      // Return the token read.
      if (!emptyString) {
        // Close the ByteArrayOutputStream line.
        try {
          line.close();
        } catch (IOException e) {}
        return retVal.trim();
      }

      // Keep reading until the end of the stream is reached.
    }
    while (0 == eof);

    // Nothing left to return.
    return null;
  }
}
