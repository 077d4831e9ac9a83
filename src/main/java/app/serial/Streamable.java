/*
 * Lets an object write itself to a DataOutput and restore itself from a DataInput.
 */
package app.serial;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public interface Streamable {
  void readFrom(DataInput in) throws IOException;
  
  void writeTo(DataOutput out) throws IOException;
}
