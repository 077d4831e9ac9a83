/*
 * A binary record of a long time, a float gain, an int length and that many payload bytes. They
 * are read and written in that order through DataInput and DataOutput, which use big-endian byte
 * order. The 16-byte header (8 + 4 + 4) is followed by the payload.
 */
package app.serial;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class SerialRecord implements Streamable {
  public long time;
  public float gain;
  public int length;
  public byte[] payload;

  public SerialRecord() {
  }

  @Override
  public void readFrom(DataInput in) throws IOException {
    this.time = in.readLong();
    this.gain = in.readFloat();
    this.length = in.readInt();

    // A length of zero or less reads no payload bytes and clears payload.
    if (this.length > 0) {
      this.payload = new byte[length];
      // readFully blocks until all length bytes arrive and throws EOFException if the stream ends
      // first.
      in.readFully(this.payload,0,this.length);
    } else {
      this.payload = null;
    }
  }

  public int getLength() {
    return length;
  }

  public long getTime() {
    return time;
  }

  public float getGain() {
    return gain;
  }

  public SerialRecord(long time, float gain, int length, byte[] payload) {
    this.time = time;
    this.gain = gain;
    this.length = length;
    this.payload = payload;
  }


  @Override
  public void writeTo(DataOutput out) throws IOException {
    out.writeLong(this.time);
    out.writeFloat(this.gain);
    out.writeInt(this.length);
    // Writes length bytes from payload, so payload must hold at least length bytes. A null payload
    // writes the header alone.
    if (this.payload != null) {
      out.write(this.payload, 0, this.length);
    }
  }

  public void setTime(long time) {
    this.time = time;
  }

  public void setGain(float gain) {
    this.gain = gain;
  }

  public byte[] getPayload() {
    return payload;
  }

  /**
   * length is left unchanged here, so it must be set to match before writeTo.
   */
  public void setPayload(byte[] payload) {
    this.payload = payload;
  }
}
