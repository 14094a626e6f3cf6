/*
 * Declares single-byte and in-place block encode and decode operations over byte arrays.
 */
package app.ui;

public interface ByteTransform {
   byte encodeByte(byte value);

   byte decodeByte(byte byteValue);

   void encodeBlock(byte[] data, int offset, int length);

   void decodeBlock(byte[] data, int offset, int length);
}
