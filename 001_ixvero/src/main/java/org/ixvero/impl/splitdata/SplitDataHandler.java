/*
 * Reads byte ranges from data split across numbered part files named base plus ".00", ".01" and so
 * on, treating them as one continuous stream. The constructor takes the part size from the first
 * part, and getData maps an absolute position to a part and an offset, reading on into the
 * following part when a range crosses a boundary.
 */
package org.ixvero.impl.splitdata;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.NumberFormat;

public class SplitDataHandler {
    private String baseName; //NO EXTENSION

    private int maxSize = -1;

    public SplitDataHandler(String baseName) {
        this.baseName = baseName;
        try {
            FileInputStream baseInput = new FileInputStream(this.baseName + ".00");
            // The first part's available byte count is taken as the size of every part; it stays
            // -1 if that file cannot be opened.
            maxSize = baseInput.available();
            baseInput.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public int getMaxFileSize() {
        return maxSize;
    }

    /**
     * Gives nbytes from position pos, or null when a part they lie in cannot be read.
     */
    public byte[] getData(int pos, int nbytes) {
        // With a part size of 1000, position 2500 gives part 2 and offset 500, read from the file
        // ending ".02".
        int fileNumber = pos / maxSize;
        int posInFile = pos % maxSize;
        byte[] buffer = new byte[nbytes];
        try {
            NumberFormat nf = NumberFormat.getInstance();
            // Two minimum digits turn part 2 into "02" to match the file suffixes.
            nf.setMinimumIntegerDigits(2);
            FileInputStream dataInput = new FileInputStream(baseName + '.'
                    + nf.format(fileNumber));
            if (posInFile > 0)
                dataInput.skip(posInFile);

            int bytesRead = dataInput.read(buffer);
            dataInput.close();
            if (bytesRead < 0)
                throw new IOException("Could't read " + buffer.length + " bytes from " +
                        posInFile + " in file " + baseName + "." + nf.format(fileNumber));
            
            System.out.println("Bytes read: " + bytesRead);
            if (bytesRead < nbytes) {
                // the requested range continues in the next split file
                dataInput = new FileInputStream(baseName + '.'
                        + nf.format(fileNumber + 1));
                // Example: 700 bytes asked for at offset 500 of a 1000-byte part read 500 bytes
                // above, then the remaining 200 from the start of the next part.
                dataInput.read(buffer, bytesRead, nbytes - bytesRead);
                dataInput.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return buffer;
    }
}
