/*
 * Compresses up to 8192 bytes with LZW and decompresses the result, writing codes that start 9
 * bits wide through BitStream's writeBits and readBits. The compressor keeps a hashed dictionary
 * in three parallel arrays keyed by a prefix code and the next byte, while the decompressor
 * indexes prefixCodes and suffixBytes directly by code and rebuilds strings through decodeStack.
 * Both sides number new codes from 258 and change width together on code 257. Errors come back as
 * negative codes.
 */
package com.obnonia.net;

// Codes 0-255 are literal bytes, 256 ends the data, 257 widens the code by one bit
public class LzwCodec extends BitStream {
   /**
    * The code stored for each hashed (prefix, byte) pair, with -1 marking an empty slot; used only
    * by compress.
    */
   private short[] codeValues = new short[9973];
   /**
    * Parallel to codeValues when compressing; indexed directly by code when decompressing.
    */
   private short[] prefixCodes = new short[9973];
   private byte[] suffixBytes = new byte[9973];
   /**
    * Holds one decoded string with its last byte at position 0, so it is output from the top down.
    */
   private byte[] decodeStack = new byte[9973];

   /**
    * Run at the start of compress; decompress fills its entries from 258 upward as it creates
    * codes.
    */
   private void clearTable() {
      for(int i = 0; i < 9973; ++i) {
         this.codeValues[i] = -1;
         this.prefixCodes[i] = 0;
         this.suffixBytes[i] = 0;
      }

   }

   // Open-addressing search for the slot of the (prefix, suffix) pair
   private int findSlot(int prefix, int suffix, int[] slot) {
      // The start slot is the suffix shifted left 5 bits xor the prefix, and probing walks
      // backward by 9973 - index with wraparound, using step 1 from slot 0. Example: prefix 300
      // and suffix 7 start at 224 ^ 300 = 460 with step 9513, so the next slot is 460 + 460 = 920.
      // Returns 1 with the slot of an empty or matching entry, or a negative code after more
      // probes than slots.
      int index = suffix << 5 ^ prefix;
      int step;
      int probes;
      if(index == 0) {
         probes = 0;
         step = 1;
      } else {
         step = 9973 - index;
         probes = 0;
      }

      do {
         if(this.codeValues[index] == -1) {
            slot[0] = index;
            return 1;
         }

         if(this.prefixCodes[index] == (short)prefix && this.suffixBytes[index] == (byte)suffix) {
            slot[0] = index;
            return 1;
         }

         if(index >= step) {
            index -= step;
         } else {
            index += 9973 - step;
         }

         ++probes;
      } while(probes <= 9974);

      return -1610612720;
   }

   /**
    * length must be at least 1, since input[0] is read first. Output is capped at the smaller of
    * outLength and length, and the result is the byte count or a negative code, including when the
    * output would not be shorter than the input.
    */
   public int compress(byte[] input, int length, byte[] output, int outLength) {
      int codeLimit = 512;
      int nextCode = 258;
      int[] slot = new int[1];
      if(length > 8192) {
         return -1610612734;
      } else {
         this.clearTable();
         int outLimit = Math.min(outLength, length);
         int prefix = input[0] & 255;
         int bitPos = 0;
         int codeBits = 9;

         // The prefix grows while (prefix, byte) is known; otherwise the pair gets nextCode, the
         // prefix is emitted and the byte starts a new prefix.
         for(int i = 1; i < length; ++i) {
            int current = input[i] & 255;
            int result = this.findSlot(prefix, current, slot);
            if(result < 0) {
               return result;
            }

            if(this.codeValues[slot[0]] != -1) {
               prefix = this.codeValues[slot[0]];
            } else {
               this.codeValues[slot[0]] = (short)nextCode;
               this.prefixCodes[slot[0]] = (short)prefix;
               this.suffixBytes[slot[0]] = (byte)current;
               result = this.writeBits(output, outLimit, bitPos, prefix, codeBits);
               if(result < 0) {
                  return result;
               }

               ++nextCode;
               bitPos += codeBits;
               // Once nextCode reaches the width's limit, code 257 goes out at the old width and
               // later codes are one bit wider; at 9 bits this happens right after code 511 is
               // assigned.
               if(nextCode >= codeLimit) {
                  result = this.writeBits(output, outLimit, bitPos, 257, codeBits);
                  if(result < 0) {
                     return result;
                  }

                  bitPos += codeBits;
                  ++codeBits;
                  codeLimit <<= 1;
                  prefix = current;
               } else {
                  prefix = current;
               }
            }
         }

         // Flushes the last prefix, then the end code 256.
         int result = this.writeBits(output, outLimit, bitPos, prefix, codeBits);
         if(result < 0) {
            return result;
         } else {
            result = this.writeBits(output, outLimit, bitPos + codeBits, 256, codeBits);
            if(result < 0) {
               return result;
            } else {
               bitPos += codeBits + codeBits;
               int byteCount;
               // Rounds bits up to whole bytes: 37 bits make 5 bytes.
               if(bitPos % 8 != 0) {
                  byteCount = (bitPos >> 3) + 1;
               } else {
                  byteCount = bitPos >> 3;
               }

               return byteCount >= length?-1610612722:byteCount;
            }
         }
      }
   }

   // Pushes the bytes of a code onto decodeStack from position in reverse order and returns the new stack size
   int unwindCode(int position, int code) {
      // Follows the prefix chain down to a literal below 256, which lands on top; a chain running
      // past the table gives a negative code.
      while(code > 255) {
         if(position >= 9973 || code >= 9973) {
            return -1610612719;
         }

         this.decodeStack[position] = this.suffixBytes[code];
         code = this.prefixCodes[code];
         ++position;
      }

      this.decodeStack[position] = (byte)code;
      ++position;
      return position;
   }

   /**
    * The first code is 9 bits and written straight to output[0] as a literal byte. Each later code
    * ends decoding (256, returning the bytes written), widens the code (257), or is expanded and
    * output; a non-positive readBits result is returned as is.
    */
   public int decompress(byte[] input, int length, byte[] output, int outLength) {
      int[] previous = new int[1];
      int[] current = new int[1];
      int totalBits = length << 3;
      int inputBits = totalBits;
      int result = this.readBits(input, totalBits, 0, previous, 9);
      if(result < 0) {
         return result;
      } else {
         output[0] = (byte)previous[0];
         byte firstByte = (byte)previous[0];
         int outPos = 1;
         int bitPos = 9;
         int codeBits = 9;
         int nextCode = 258;

         while(true) {
            result = this.readBits(input, inputBits, bitPos, current, codeBits);
            if(result <= 0) {
               return result;
            }

            if(current[0] == 256) {
               return outPos;
            }

            if(current[0] == 257) {
               bitPos += codeBits;
               ++codeBits;
            } else {
               bitPos += codeBits;
               int stackSize;
               // A code not yet defined is the previous string plus its own first byte, so
               // firstByte goes at the bottom of the stack to come out last.
               if(current[0] >= nextCode) {
                  this.decodeStack[0] = firstByte;
                  stackSize = this.unwindCode(1, previous[0]);
               } else {
                  stackSize = this.unwindCode(0, current[0]);
               }

               if(stackSize < 0) {
                  return stackSize;
               }

               if(stackSize > 9973) {
                  return -1610612719;
               }

               // The bottom of the stack is the string's first byte, needed for the next entry and
               // for the undefined-code case.
               firstByte = this.decodeStack[stackSize - 1];

               for(; stackSize > 0; ++outPos) {
                  if(outPos >= outLength) {
                     return -1610612722;
                  }

                  output[outPos] = this.decodeStack[stackSize - 1];
                  --stackSize;
               }

               if(nextCode >= 9973) {
                  return -1610612719;
               }

               // Defines the next code as the previous string followed by this string's first
               // byte, matching the entry the compressor made one step earlier.
               this.prefixCodes[nextCode] = (short)previous[0];
               this.suffixBytes[nextCode] = firstByte;
               ++nextCode;
               previous[0] = current[0];
            }
         }
      }
   }
}
