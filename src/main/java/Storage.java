/*
 * Writes an int array as consecutive 4-byte big-endian ints into record 1 of the named record
 * store, and reads it back into a given array of the same length. The store is created if it is
 * absent. Errors are printed and otherwise ignored, so a failed save or load leaves nothing but
 * console output.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import javax.microedition.rms.RecordStore;

/**
 * Keeps an int array as the one record of the record store of that name.
 */
final class Storage
{

    static void saveData(int data[], String name)
    {
        try
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            for(int i = 0; i < data.length; i++)
                out.writeInt(data[i]);

            byte record[] = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore(name, true);
            // The first save adds record 1, and later saves overwrite it.
            if(store.getNumRecords() == 0)
                store.addRecord(record, 0, record.length);
            else
                store.setRecord(1, record, 0, record.length);
            store.closeRecordStore();
        }
        catch(Exception exception)
        {
            System.out.println(exception);
        }
    }

    /**
     * Leaves data as it is when the store holds no record yet.
     */
    static void loadData(String name, int data[])
    {
        try
        {
            RecordStore store = RecordStore.openRecordStore(name, true);
            if(store.getNumRecords() > 0)
            {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                // Reads exactly data.length ints; a shorter record throws EOFException part way,
                // after the first entries are already filled.
                for(int i = 0; i < data.length; i++)
                    data[i] = in.readInt();

            }
            store.closeRecordStore();
        }
        catch(Exception exception)
        {
            System.out.println(exception);
        }
    }
}
