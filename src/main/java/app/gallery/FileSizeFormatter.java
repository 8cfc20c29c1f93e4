/*
 * Turns a byte count into a readable size using 1024-based units and two decimals.
 */
package app.gallery;

import java.text.DecimalFormat;

public class FileSizeFormatter {
    public String format(long sizeInByte) {
        DecimalFormat df = new DecimalFormat("0.00");
        double sizeKb = 1024.0;
        double sizeMb = sizeKb * sizeKb;
        double sizeGb = sizeMb * sizeKb;

        // Example: 500 gives "500 Byte"; 1536 gives 1536 / 1024 = 1.5, printed as "1.50 KB".
        if (sizeInByte < sizeKb)
            return sizeInByte + " Byte";
        else if (sizeInByte < sizeMb) {
            // Exact unit boundaries print without decimals, so 1024 gives "1 KB" instead of "1.00
            // KB".
            if (sizeInByte == 1024) {
                return "1 KB";
            } else {
                return df.format((float) (sizeInByte / sizeKb)) + " KB";
            }
        } else if (sizeInByte < sizeGb) {
            if (sizeInByte == 1048576) {
                return "1 MB";
            } else {
                return df.format((float) (sizeInByte / sizeMb)) + " MB";
            }
        } else {

            if (sizeInByte == 1073741824) {
                return "1 GB";
            } else {
                return df.format((float) (sizeInByte / sizeGb)) + " GB";
            }
        }
    }
}
