/*
 * Holds a table of fixed-size records whose columns are field entries (id, type, byte offset,
 * size), stores the records back to back in a growable byte buffer, and converts the table to and
 * from a packed binary form. load parses a header and field descriptions through readFields, which
 * lays the fields out one after another to compute recordSize, then appends the raw record bytes;
 * exportTo writes the same layout back. A cursor set by seekRecord picks the record that the field
 * getters, writeFieldBytes and the addField helpers work on, and every append moves it to the last
 * record. loadAndMerge joins a parsed table into this one, widening the layout to the union of
 * both when they differ and copying fields by id.
 */
package com.obnonia.net;

import android.util.Log;
import java.util.Arrays;

public final class FieldTable {
   /**
    * Pool of 512 preallocated entries, of which only the first fieldCount are in use; copyRecords
    * copies references into it, so after a copy both tables point at the same entry objects and
    * later changes to an entry show in both.
    */
   FieldTable.FieldEntry[] fields;
   // Maps a field id to its position in fields plus one; zero means the field is absent
   int[] fieldIndex;
   /**
    * Number of entries in use, capped at 512 by readFields, buildFields and addField.
    */
   int fieldCount;
   /**
    * Record r starts at byte r * recordSize in this buffer.
    */
   FieldTable.DataBuffer data;
   /**
    * Sum of dataSize over all fields, which is the byte length of one record.
    */
   int recordSize;
   public int recordCount;
   /**
    * Set by seekRecord; both this and currentOffset are -1 when no valid record is selected, which
    * makes the getters return defaults and writeFieldBytes do nothing.
    */
   int currentRecord;
   /**
    * Byte position of the current record in data, equal to currentRecord * recordSize.
    */
   int currentOffset;
   /**
    * The 16-bit header value at offset 2 that load reads; copyRecords carries it over.
    */
   int tableType;
   int headerFlags;
   /**
    * Copy of tableType taken by load; reset leaves it alone, so it survives later resets.
    */
   private int originalType;

   /**
    * Looks the id up through fieldIndex and returns null for an absent id; fieldId must lie
    * between 0 and 65534 or the array access throws.
    */
   FieldTable.FieldEntry getField(int fieldId) {
      int position = this.fieldIndex[fieldId];
      return position == 0?null:this.fields[position - 1];
   }

   /**
    * Grows data by one recordSize and moves the cursor onto the new last record, returning its
    * index.
    */
   public int appendRecord() {
      this.data.advance(this.recordSize);
      ++this.recordCount;
      return this.seekLast();
   }

   /**
    * Copies count whole records, recordSize * count bytes, from source starting at offset; those
    * bytes must already follow this table's layout.
    */
   int appendBytes(byte[] source, int offset, int count) {
      this.data.append(source, offset, this.recordSize * count);
      this.recordCount += count;
      return this.seekLast();
   }

   /**
    * Relies on other having the same recordSize, since its records are copied as raw bytes.
    */
   public int appendTable(FieldTable other) {
      return this.appendBytes(other.data.getBytes(), 0, other.getRecordCount());
   }

   /**
    * Compares entries position by position, offset and writtenSize included, so the same fields in
    * another order, or an entry made by addField (writtenSize equal to dataSize) against a loaded
    * one (writtenSize 0), count as different layouts.
    */
   boolean sameLayout(FieldTable other) {
      if(this.getFieldCount() != other.getFieldCount()) {
         return false;
      } else {
         for(int i = 0; i < this.getFieldCount(); ++i) {
            if(!this.fields[i].sameAs(other.fields[i])) {
               return false;
            }
         }

         return true;
      }
   }

   /**
    * With equal layouts the records are bulk-copied; otherwise each record of other gets a fresh
    * record here and every field present in both tables is copied by id, truncated to the smaller
    * size, while fields only this table has stay as appendRecord left them. Example: a source
    * field 5 of 10 bytes into a target field 5 of 4 bytes copies the first 4 bytes.
    */
   public int mergeFrom(FieldTable other) {
      int result;
      if(this.sameLayout(other)) {
         result = this.appendTable(other);
         return result;
      } else {
         int i;
         int j;
         for(i = 0; i < other.getRecordCount(); ++i) {
            // appendRecord also moves this table's cursor to the new record, giving the
            // currentOffset used as the copy target below.
            this.appendRecord();
            other.seekRecord(i);
            byte[] source = other.data.getBytes();

            for(j = 0; j < other.getFieldCount(); ++j) {
               FieldTable.FieldEntry entry = other.fields[j];
               FieldTable.FieldEntry targetEntry = this.getField(entry.id);
               if(targetEntry == null) {
                  continue;
               }
               // Fetched after appendRecord because growing the buffer can replace the array.
               byte[] target = this.data.getBytes();
               System.arraycopy(source, other.currentOffset + entry.offset, target, this.currentOffset + targetEntry.offset, Math.min(entry.dataSize, targetEntry.dataSize));
            }
         }

         result = this.seekLast();
         return result;
      }
   }

   /**
    * Each instance allocates a 65535-int index up front, and loadAndMerge makes one or two
    * temporary tables per call.
    */
   public FieldTable() {
      this.fields = new FieldTable.FieldEntry[512];
      this.fieldIndex = new int[65535];
      this.data = new FieldTable.DataBuffer();
      this.originalType = 0;

      for(int i = 0; i < 512; ++i) {
         this.fields[i] = new FieldTable.FieldEntry();
      }

      this.reset();
   }

   /**
    * Puts the cursor on record 0, empties the index and zeroes the used record bytes, but leaves
    * originalType and the entry objects' contents untouched.
    */
   public void reset() {
      this.recordSize = 0;
      this.recordCount = 0;
      this.fieldCount = 0;
      this.currentRecord = 0;
      this.currentOffset = 0;
      this.tableType = 0;
      this.headerFlags = 0;
      StringUtil.fill(this.fieldIndex, 0, this.fieldIndex.length);
      this.data.clear();
   }

   // Layout: an 8-byte header of four 16-bit values, 7 bytes per field description, then the records
   public int load(byte[] buffer, int offset, int length) {
      // Header values are 16 bits: field count at offset 0, tableType at 2, headerFlags at 4,
      // record count at 6. Returns bytes consumed, or -1 on short or malformed input; a field
      // count of zero or less gives an empty table and 8. Example: 3 fields of 4, 2 and 10 bytes
      // with 5 records consume 8 + 21 + 16 * 5 = 109 bytes.
      this.reset();
      if(length < 8) {
         return -1;
      } else {
         short count = ByteUtil.readShort(buffer, offset + 6);
         short numFields = ByteUtil.readShort(buffer, offset + 0);
         if(numFields <= 0) {
            return 8;
         } else {
            int remaining = length - 8;
            int fieldsStart = offset + 8;
            // Uses the header's field count, not the 512 cap of readFields, so the length check
            // and the returned size cover every description in the input.
            int fieldsSize = numFields * 7;
            if(remaining < fieldsSize) {
               return -1;
            } else {
               if(this.readFields(buffer, fieldsStart, numFields) < 0) {
                  this.reset();
                  return -1;
               }

               this.tableType = ByteUtil.readShort(buffer, offset + 2);
               this.originalType = this.tableType;
               this.headerFlags = ByteUtil.readShort(buffer, offset + 4);

               int headerSize = 8 + fieldsSize;
               int recordsStart = fieldsStart + fieldsSize;
               int recordsSize = this.recordSize * count;
               // The product is taken as long so a large record count cannot overflow int and pass
               // the length check.
               if(count < 0 || (long)(remaining - fieldsSize) < (long)this.recordSize * count) {
                  this.reset();
                  return -1;
               } else {
                  this.appendBytes(buffer, recordsStart, count);
                  return headerSize + recordsSize;
               }
            }
         }
      }
   }

   /**
    * Parses into a temporary table and returns load's result; on failure this table is unchanged.
    * A table with no records simply takes over the parsed layout and records; otherwise the
    * layouts are widened to their union if needed and the parsed records appended.
    */
   public int loadAndMerge(byte[] buffer, int offset, int length) {
      FieldTable other = new FieldTable();
      int consumed = other.load(buffer, offset, length);
      if(consumed <= 0) {
         return consumed;
      } else if(this.recordCount == 0) {
         this.copyRecords(other, 0, -1);
         return consumed;
      } else {
         if(!this.sameLayout(other)) {
            // Build the union of both layouts, keeping the larger size of shared fields
            FieldTable.FieldSpec[] specs = new FieldTable.FieldSpec[512];

            for(int i = 0; i < 512; ++i) {
               specs[i] = new FieldTable.FieldSpec();
            }

            int index = 0;
            int specCount = 0;

            // Seeds the union with this table's fields in their current order.
            while(index < this.getFieldCount()) {
               FieldTable.FieldEntry entry = this.fields[index];
               FieldTable.FieldSpec spec = specs[specCount];
               spec.id = entry.id;
               spec.type = entry.type;
               spec.size = entry.dataSize;
               ++index;
               ++specCount;
            }

            boolean changed = false;

            // Each parsed field either joins the union as a new id, if room remains among the 512
            // specs, or widens a shared id whose size here is smaller; a shared id keeps this
            // table's type. Example: field 7 of 4 bytes here and 8 bytes in the parsed table
            // becomes 8 bytes.
            for(int fieldPos = 0; fieldPos < other.getFieldCount(); ++fieldPos) {
               FieldTable.FieldEntry entry = other.fields[fieldPos];
               FieldTable.FieldSpec spec = specs[0];

               int specPos;
               for(specPos = 0; specPos < specCount; ++specPos) {
                  spec = specs[specPos];
                  if(spec.id == entry.id) {
                     break;
                  }
               }

               if(specPos == specCount) {
                  if(specCount >= 512) {
                     continue;
                  }

                  spec = specs[specCount];
                  spec.id = entry.id;
                  spec.type = entry.type;
                  spec.size = entry.dataSize;
                  ++specCount;
               } else if(entry.dataSize <= spec.size) {
                  continue;
               }

               // For a new field this repeats the size just set; for a shared field it applies the
               // wider size.
               spec.size = entry.dataSize;
               changed = true;
            }

            // Copies the existing records field by field into a table with the union layout, whose
            // new fields start as zero bytes, then takes that table over.
            if(changed) {
               FieldTable rebuilt = new FieldTable();
               rebuilt.buildFields(specs, specCount);
               rebuilt.mergeFrom(this);
               this.copyFrom(rebuilt);
            }
         }

         // Bulk-appends when the layouts now match and copies field by field otherwise.
         this.mergeFrom(other);
         return consumed;
      }
   }

   // Each field description: 4-byte id, 2-byte size, 1-byte type
   int readFields(byte[] buffer, int offset, int count) {
      // Offsets are given consecutively, so sizes 4, 2 and 10 yield offsets 0, 4 and 6 and a
      // recordSize of 16. An id outside fieldIndex or a negative size resets the table and returns
      // -1; a repeated id leaves the index pointing at its last entry while the earlier one still
      // takes up bytes.
      this.reset();
      this.fieldCount = Math.min(count, 512);
      int total = this.fieldCount;

      for(int i = 0; i < total; ++i) {
         FieldTable.FieldEntry entry = this.fields[i];
         entry.id = ByteUtil.readInt(buffer, offset);
         offset += 4;
         if(entry.id < 0 || entry.id >= this.fieldIndex.length) {
            this.reset();
            return -1;
         }

         this.fieldIndex[entry.id] = i + 1;
         entry.dataSize = ByteUtil.readShort(buffer, offset);
         offset += 2;
         if(entry.dataSize < 0) {
            this.reset();
            return -1;
         }
         entry.type = ByteUtil.readByte(buffer, offset);
         ++offset;
         entry.offset = (short)this.recordSize;
         this.recordSize += entry.dataSize;
         entry.writtenSize = 0;
      }

      return this.fieldCount;
   }

   /**
    * Lays out fields as readFields does but from specs and without the id range check; writtenSize
    * is set to 0 as for loaded entries, so a rebuilt layout can compare equal to a loaded one in
    * sameLayout.
    */
   int buildFields(FieldTable.FieldSpec[] specs, int count) {
      this.reset();
      this.fieldCount = Math.min(count, 512);
      int total = this.fieldCount;

      for(int i = 0; i < total; ++i) {
         FieldTable.FieldSpec spec = specs[i];
         FieldTable.FieldEntry entry = this.fields[i];
         entry.id = spec.id;
         this.fieldIndex[entry.id] = i + 1;
         entry.type = spec.type;
         entry.offset = (short)this.recordSize;
         entry.dataSize = spec.size;
         this.recordSize += entry.dataSize;
         entry.writtenSize = 0;
      }

      return this.fieldCount;
   }

   public int getFieldCount() {
      return this.fieldCount;
   }

   /**
    * Returns -1 for a position outside the used entries.
    */
   public int getFieldId(int position) {
      return position >= 0 && position < this.fieldCount?this.fields[position].id:-1;
   }

   /**
    * An out-of-range record invalidates the cursor instead of throwing. Example: record 3 with a
    * recordSize of 16 gives offset 48.
    */
   public int seekRecord(int record) {
      if(record >= 0 && record < this.recordCount) {
         this.currentRecord = record;
         this.currentOffset = this.currentRecord * this.recordSize;
         return this.currentRecord;
      } else {
         this.currentRecord = -1;
         this.currentOffset = -1;
         return -1;
      }
   }

   public int seekFirst() {
      return this.seekRecord(0);
   }

   /**
    * On an empty table this seeks -1 and leaves the cursor invalid.
    */
   public int seekLast() {
      return this.seekRecord(this.recordCount - 1);
   }

   public int getRecordCount() {
      return this.recordCount;
   }

   public int getOriginalType() {
      return this.originalType;
   }

   /**
    * Encodes with the platform default charset and copies at most the field's size; bytes past the
    * string keep their previous contents.
    */
   public void setFieldBytes(int fieldId, String value) {
      this.writeFieldBytes(fieldId, value.getBytes(), 0, value.getBytes().length);
   }

   public void writeFieldBytes(int fieldId, byte[] source, int offset, int length) {
      FieldTable.FieldEntry entry = this.getField(fieldId);
      if(entry != null && this.currentOffset != -1) {
         byte[] target = this.data.getBytes();
         System.arraycopy(source, offset, target, this.currentOffset + entry.offset, Math.min(length, entry.dataSize));
      }
   }

   /**
    * Narrows the long from getFieldLong, keeping only its low 32 bits.
    */
   public int getFieldInt(int fieldId) {
      return (int)this.getFieldLong(fieldId);
   }

   // Reads little-endian UTF-16 characters up to the first zero character
   public static StringBuffer readWideString(byte[] bytes, int offset, int size) {
      // An odd size drops the last byte; a size of 10 yields at most 5 characters.
      int maxChars = size / 2;
      StringBuffer buffer = new StringBuffer(maxChars);

      for(int i = 0; i < maxChars; ++i) {
         char character = ByteUtil.readChar(bytes, offset);
         if(character == 0) {
            break;
         }

         offset += 2;
         buffer.append(character);
      }

      return buffer;
   }

   /**
    * Sizes other than 1, 2, 4 and 8 read nothing and give 0.
    */
   static long readNumber(byte[] bytes, int offset, int size) {
      long value = 0L;
      if(size == 1) {
         value = ByteUtil.readByte(bytes, offset);
      } else if(size == 2) {
         value = ByteUtil.readShort(bytes, offset);
      } else if(size == 4) {
         value = ByteUtil.readInt(bytes, offset);
      } else if(size == 8) {
         value = ByteUtil.readLong(bytes, offset);
      }

      return value;
   }

   /**
    * Type 0 holds byte text and type 3 wide text, both parsed as a decimal int; type 1 is a binary
    * number; other types, a missing field or an invalid cursor give 0. Text outside the int range
    * or not a number, such as "12a", also gives 0.
    */
   public long getFieldLong(int fieldId) {
      FieldTable.FieldEntry entry = this.getField(fieldId);
      long value = 0L;
      if(entry == null) {
         return value;
      } else if(this.currentOffset == -1) {
         return value;
      } else {
         int position = this.currentOffset + entry.offset;
         byte[] bytes = this.data.getBytes();
         switch(entry.type) {
         case 0:
            int length = StringUtil.boundedLength(bytes, position, entry.dataSize);
            String text = new String(bytes, position, length);
            if(text.length() > 0) {
               try {
                  value = (Integer.valueOf(text)).longValue();
               } catch (NumberFormatException e) {
                  value = 0L;
               }
            }
            return value;
         case 1:
            value = readNumber(bytes, position, entry.dataSize);
            return value;
         case 2:
         default:
            return value;
         case 3:
            StringBuffer wide = readWideString(bytes, position, entry.dataSize);
            if(wide.length() > 0) {
               try {
                  value = (Integer.valueOf(wide.toString())).longValue();
               } catch (NumberFormatException e) {
                  value = 0L;
               }
            }
            return value;
         }
      }
   }

   /**
    * Mirrors getFieldLong: text fields come back as read, numbers in decimal, and type 2, unknown
    * types, a missing field or an invalid cursor give an empty string.
    */
   public String getFieldString(int fieldId) {
      FieldTable.FieldEntry entry = this.getField(fieldId);
      String empty = "";
      if(entry == null) {
         return empty;
      } else if(this.currentOffset == -1) {
         return empty;
      } else {
         int position = this.currentOffset + entry.offset;
         byte[] bytes = this.data.getBytes();
         if(bytes == null) {
            return empty;
         } else {
            switch(entry.type) {
            case 0:
               int length = StringUtil.boundedLength(bytes, position, entry.dataSize);
               return new String(bytes, position, length);
            case 1:
               long number = readNumber(bytes, position, entry.dataSize);
               return Long.toString(number);
            case 2:
            default:
               return empty;
            case 3:
               return readWideString(bytes, position, entry.dataSize).toString();
            }
         }
      }
   }

   /**
    * Appends a field after all existing ones and widens every record; fieldId must lie between 0
    * and 65534. On a table with no records it creates one record and the cursor stays on it;
    * otherwise the cursor moves to record 0. writtenSize is set to dataSize, unlike loaded
    * entries.
    */
   public boolean addField(int fieldId, byte type, int size) {
      if(this.fieldCount >= 512) {
         return false;
      } else {
         this.fieldIndex[fieldId] = this.fieldCount + 1;
         FieldTable.FieldEntry entry = this.fields[this.fieldCount];
         entry.id = fieldId;
         entry.type = type;
         entry.offset = (short)this.recordSize;
         entry.dataSize = (short)size;
         entry.writtenSize = entry.dataSize;
         this.recordSize += size;
         ++this.fieldCount;
         if(this.recordCount == 0) {
            this.appendRecord();
         } else {
            int oldSize = this.recordSize - size;
            // Grows the buffer by the new bytes of all records before any record moves.
            this.data.advance(size * this.recordCount);
            byte[] bytes = this.data.getBytes();
            if(size > 0) {
               // Moves records from last to first so none is overwritten before it moves. Example:
               // old size 8, a new 4-byte field and 3 records: record 2 moves from 16 to 24,
               // record 1 from 8 to 12, record 0 stays, and each gets 4 zero bytes at its end.
               for(int r = this.recordCount - 1; r >= 0; --r) {
                  System.arraycopy(bytes, r * oldSize, bytes, r * this.recordSize, oldSize);
                  Arrays.fill(bytes, r * this.recordSize + oldSize, (r + 1) * this.recordSize, (byte)0);
               }
            }
            this.seekRecord(0);
         }

         return true;
      }
   }

   /**
    * The value goes into the record the cursor is on after addField, which is record 0, so any
    * other records hold zero in this field.
    */
   public void addFieldInt(int fieldId, int value) {
      if(this.addField(fieldId, (byte)1, 4)) {
         FieldTable.FieldEntry entry = this.fields[this.fieldCount - 1];
         byte[] bytes = this.data.getBytes();
         ByteUtil.writeInt(bytes, this.currentOffset + entry.offset, value);
      }

   }

   /**
    * The field is exactly as long as the encoded text with no terminator, so an empty or null
    * value makes a zero-size field; a failing copy is only logged.
    */
   public void addFieldString(int fieldId, String value) {
      String text = value == null?new String():value;
      byte[] bytes = text.getBytes();
      int length = bytes.length;
      if(this.addField(fieldId, (byte)0, length)) {
         FieldTable.FieldEntry entry = this.fields[this.fieldCount - 1];

         try {
            ByteUtil.copyBytes(this.data.getBytes(), this.currentOffset + entry.offset, bytes, 0, length);
         } catch (Exception e) {
            Log.i("TAG", "MDBFNew.AddFieldString");
         }
      }

   }

   /**
    * Stores two bytes per char, so the field size is twice the string length; like addFieldInt it
    * fills only record 0.
    */
   public void addFieldWideString(int fieldId, String value) {
      String text = value == null?new String():value;
      int length = text.length();
      if(this.addField(fieldId, (byte)3, length * 2)) {
         FieldTable.FieldEntry entry = this.fields[this.fieldCount - 1];
         byte[] bytes = this.data.getBytes();
         int position = this.currentOffset + entry.offset;

         for(int i = 0; i < length; ++i) {
            ByteUtil.writeChar(bytes, position, text.charAt(i));
            position += 2;
         }
      }

   }

   public int copyFrom(FieldTable source) {
      return this.copyRecords(source, 0, -1);
   }

   /**
    * Replaces this table with source's layout and up to count records from start; count -1 means
    * all the rest and a negative start counts as 0. Example: 10 source records, start 7 and count
    * 5 copy 3. A start past the end leaves the layout with no records. Moves source's cursor as a
    * side effect.
    */
   public int copyRecords(FieldTable source, int start, int count) {
      this.reset();
      this.recordSize = source.recordSize;
      this.tableType = source.tableType;
      this.headerFlags = source.headerFlags;
      this.fieldCount = source.fieldCount;
      System.arraycopy(source.fields, 0, this.fields, 0, source.fieldCount);
      System.arraycopy(source.fieldIndex, 0, this.fieldIndex, 0, source.fieldIndex.length);
      if(start < 0) {
         start = 0;
      }

      if(start >= source.recordCount) {
         return this.recordCount;
      } else {
         int available = source.recordCount - start;
         if(count == -1) {
            count = available;
         }

         count = Math.min(count, available);
         if(count > 0) {
            source.seekRecord(start);
            if(source.currentOffset != -1) {
               this.appendBytes(source.data.getBytes(), source.currentOffset, count);
            }
         }

         return this.getRecordCount();
      }
   }

   // Writes the header, the field descriptions and as many records from startRecord as fit into capacity
   public int exportTo(int startRecord, int maxRecords, byte[] out, int offset, int capacity) {
      // The header holds field count, total recordCount, startRecord and records written. Example:
      // capacity 100, 2 fields (14 bytes) and recordSize 16 fit (100 - 8 - 14) / 16 = 4 records;
      // with maxRecords 10, recordCount 6 and startRecord 3, 3 are written for 8 + 14 + 48 = 70
      // bytes. When none fit, or the table is empty, only 8 header bytes are written and 8
      // returned, so out needs at least 8 bytes past offset.
      if(this.recordCount != 0 && maxRecords > 0 && this.recordSize > 0) {
         int fieldsSize = this.fieldCount * 7;
         int count = Math.min(maxRecords, (capacity - 8 - fieldsSize) / this.recordSize);
         count = Math.min(count, this.recordCount - startRecord);
         if(count <= 0) {
            ByteUtil.writeShort(out, offset, (short)0);
            ByteUtil.writeShort(out, offset + 2, (short)this.recordCount);
            ByteUtil.writeShort(out, offset + 4, (short)startRecord);
            ByteUtil.writeShort(out, offset + 6, (short)0);
            return 8;
         } else {
            int recordsSize = this.recordSize * count;
            int total = fieldsSize + 8 + recordsSize;
            ByteUtil.writeShort(out, offset, (short)this.fieldCount);
            ByteUtil.writeShort(out, offset + 2, (short)this.recordCount);
            ByteUtil.writeShort(out, offset + 4, (short)startRecord);
            ByteUtil.writeShort(out, offset + 6, (short)count);
            int position = offset + 8;

            for(int i = 0; i < this.fieldCount; ++i) {
               FieldTable.FieldEntry entry = this.fields[i];
               ByteUtil.writeInt(out, position, entry.id);
               position += 4;
               ByteUtil.writeShort(out, position, entry.dataSize);
               position += 2;
               ByteUtil.writeByte(out, position, entry.type);
               ++position;
            }

            System.arraycopy(this.data.getBytes(), startRecord * this.recordSize, out, position, recordsSize);
            return total;
         }
      } else {
         ByteUtil.writeLong(out, offset, 0L);
         return 8;
      }
   }

   /**
    * size counts used bytes, capacity the allocated length, and bytes stays null until the first
    * growth.
    */
   class DataBuffer {
      byte[] bytes;
      int size;
      int capacity;

      public DataBuffer() {
         this.bytes = null;
         this.size = 0;
         this.capacity = 0;
      }

      public byte[] getBytes() {
         return this.bytes;
      }

      /**
       * Zeroes only the used bytes and keeps the array for reuse.
       */
      public void clear() {
         if(this.size > 0) {
            StringUtil.zero(this.bytes, 0, this.size);
            this.size = 0;
         }

      }

      // Grows the buffer in steps of 1024 bytes
      public int ensureCapacity(int required) {
         if(required > this.capacity) {
            // Rounds up to a multiple of 1024: 1500 becomes 2048 and 1024 stays 1024; only the
            // used bytes are copied into the new array.
            int newCapacity = (required + 1023 >> 10) << 10;
            byte[] newBytes = new byte[newCapacity];
            if(newBytes != null) {
               if(this.size > 0) {
                  System.arraycopy(this.bytes, 0, newBytes, 0, this.size);
               }

               this.bytes = newBytes;
               this.capacity = newCapacity;
            }
         }

         return this.capacity;
      }

      /**
       * Reserves length bytes at the end without writing them.
       */
      public boolean advance(int length) {
         int newSize = length + this.size;
         if(this.ensureCapacity(newSize) >= newSize) {
            this.size = newSize;
            return true;
         } else {
            return false;
         }
      }

      /**
       * A non-positive length copies nothing and returns false.
       */
      public boolean append(byte[] source, int offset, int length) {
         if(length <= 0) {
            return false;
         } else {
            int newSize = this.size + length;
            if(this.ensureCapacity(newSize) >= newSize) {
               System.arraycopy(source, offset, this.bytes, this.size, length);
               this.size = newSize;
               return true;
            } else {
               return false;
            }
         }
      }
   }

   /**
    * Type codes, by how the getters read them: 0 byte text, 1 binary number, 3 UTF-16 text, 2 no
    * value. offset is the field's byte position within a record; writtenSize is read only by
    * sameAs.
    */
   class FieldEntry {
      public int id;
      public byte type;
      public short offset;
      public short dataSize;
      public short writtenSize;

      public boolean sameAs(FieldTable.FieldEntry other) {
         return this.id == other.id && this.type == other.type && this.offset == other.offset && this.dataSize == other.dataSize && this.writtenSize == other.writtenSize;
      }
   }

   /**
    * One field of a layout for buildFields.
    */
   class FieldSpec {
      public int id;
      public short size;
      public byte type;
   }
}
