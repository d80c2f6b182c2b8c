/*
 * Names this server from a local file and builds its email address from that name.
 */
package com.ixviria.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class AdminUtils {

    public String getWhichBoxAmIString() throws IOException {
        String whichBoxAmI = "";
        BufferedReader in = null;
        String whichBoxAmIFileName = "/which_box_am_i.txt";
        // Reads /which_box_am_i.txt and joins its lines with no separator; an empty file gives an
        // empty string, a missing one throws FileNotFoundException.
        try {
            in = new BufferedReader(new FileReader(whichBoxAmIFileName));
            if (in == null) {
                throw new IOException("Couldn't open which box am I file");
            }
            String line;
            while ((line = in.readLine()) != null) {
                whichBoxAmI += line;
            }
        }
        finally {
            if (in != null) in.close();
        }
        return whichBoxAmI;
    }

    public String getServerEmailAddress() throws IOException {
        String serverEmailAddress = getWhichBoxAmIString() + "@mailhost.example";
        return serverEmailAddress;
    }

}
