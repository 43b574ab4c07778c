/*
 * Reads the whole stream as characters into one string, then splits it into lines and each
 * non-blank line into comma-separated shorts, returning one row per line. Rows may differ in
 * length.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * Reads a table of numbers: one row a line, the values split by commas.
 */
final class ResourceReader
{

    ResourceReader(InputStream in)
    {
        this.in = in;
    }

    final short[][] readTable()
    {
        StringBuffer text = new StringBuffer();
        try
        {
            // Each byte read is taken as one char.
            for(int c = in.read(); c != -1; c = in.read())
                text.append((char)c);

            in.close();
        }
        catch(IOException exception)
        {
            // Read errors come out as an unchecked exception, so callers need not catch
            // IOException.
            throw new RuntimeException(exception.toString());
        }
        Vector rows = new Vector();
        String all = text.toString();
        for(int start = 0; start < all.length();)
        {
            int end = all.indexOf('\n', start);
            if(end == -1)
                end = all.length();
            // Trimming drops a trailing carriage return and spaces, and blank lines are skipped.
            String line = all.substring(start, end).trim();
            start = end + 1;
            if(line.length() == 0)
                continue;
            // There is one more value than commas: "3,4,5" has two commas and gives three values.
            int count = 1;
            for(int i = line.indexOf(','); i != -1; i = line.indexOf(',', i + 1))
                count++;

            short row[] = new short[count];
            int from = 0;
            for(int i = 0; i < count; i++)
            {
                int to = line.indexOf(',', from);
                if(to == -1)
                    to = line.length();
                // An empty value or one outside the short range makes parseShort throw
                // NumberFormatException, which is not caught here.
                row[i] = Short.parseShort(line.substring(from, to).trim());
                from = to + 1;
            }

            rows.addElement(row);
        }

        short table[][] = new short[rows.size()][];
        rows.copyInto(table);
        return table;
    }

    private final InputStream in;

}
