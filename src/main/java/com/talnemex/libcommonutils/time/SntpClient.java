/*
 * Sends one client request over UDP and turns the reply into a server time paired with a monotonic
 * clock reading. requestTime writes the local send time into a 48-byte packet, sends it to port
 * 123 and waits up to timeoutMs on the same buffer for the answer. It then checks mode and stratum
 * and reads three timestamps back. The clock offset goes into mNtpTime and the reply's tick count
 * into mNtpTimeReference. Both fields change only on a true result, so the getters are meaningful
 * only after a successful call.
 */
package com.talnemex.libcommonutils.time;

import android.os.SystemClock;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * One SNTP (RFC 4330) request. After a successful {@link #requestTime}, the server's time was
 * {@link #getNtpTime()} at the moment {@link SystemClock#elapsedRealtime()} read
 * {@link #getNtpTimeReference()}.
 */
public class SntpClient {
    private static final int NTP_PORT = 123;
    private static final int PACKET_SIZE = 48;
    /**
     * Byte offsets of the originate, receive and transmit timestamps, 8 bytes each, in the 48-byte
     * packet.
     */
    private static final int ORIGINATE_OFFSET = 24;
    private static final int RECEIVE_OFFSET = 32;
    private static final int TRANSMIT_OFFSET = 40;
    /** Seconds from 1900-01-01 (NTP epoch) to 1970-01-01. */
    private static final long OFFSET_1900_TO_1970 = (365L * 70L + 17L) * 24L * 60L * 60L;

    private long mNtpTime;
    private long mNtpTimeReference;

    public boolean requestTime(String host, int timeoutMs) {
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(timeoutMs);
            byte[] buffer = new byte[PACKET_SIZE];
            buffer[0] = 3 | (3 << 3); // mode 3 (client), version 3
            long requestTime = System.currentTimeMillis();
            long requestTicks = SystemClock.elapsedRealtime();
            writeTimeStamp(buffer, TRANSMIT_OFFSET, requestTime);
            socket.send(new DatagramPacket(buffer, buffer.length, InetAddress.getByName(host), NTP_PORT));
            // The reply is read into the same buffer, overwriting the request bytes, so every read
            // below sees only the server's answer.
            DatagramPacket response = new DatagramPacket(buffer, buffer.length);
            socket.receive(response);
            long responseTicks = SystemClock.elapsedRealtime();
            // The reply time is derived from monotonic ticks, not a second wall-clock read, so a
            // clock change during the round trip cannot skew it. For example, request at 1000 ms
            // with ticks going 500 to 620 gives 1120.
            long responseTime = requestTime + (responseTicks - requestTicks);
            int mode = buffer[0] & 0x7;
            int stratum = buffer[1] & 0xff;
            // Only a server (4) or broadcast (5) answer with a valid stratum is used.
            if ((mode != 4 && mode != 5) || stratum == 0 || stratum > 15) {
                return false;
            }
            long originateTime = readTimeStamp(buffer, ORIGINATE_OFFSET);
            long receiveTime = readTimeStamp(buffer, RECEIVE_OFFSET);
            long transmitTime = readTimeStamp(buffer, TRANSMIT_OFFSET);
            // Originate is the server's echo of our transmit time. With originate 1000, receive
            // 1600, transmit 1610 and response 1120, the offset is (600 + 490) / 2 = 545, giving
            // mNtpTime 1665.
            long clockOffset = ((receiveTime - originateTime) + (transmitTime - responseTime)) / 2;
            mNtpTime = responseTime + clockOffset;
            mNtpTimeReference = responseTicks;
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public long getNtpTime() {
        return mNtpTime;
    }

    public long getNtpTimeReference() {
        return mNtpTimeReference;
    }

    private static long read32(byte[] buffer, int offset) {
        // Masking with 0xffL stops negative bytes from sign-extending, so the result is an
        // unsigned 32-bit value.
        return ((buffer[offset] & 0xffL) << 24) | ((buffer[offset + 1] & 0xffL) << 16)
                | ((buffer[offset + 2] & 0xffL) << 8) | (buffer[offset + 3] & 0xffL);
    }

    /** An NTP timestamp (seconds since 1900, 32-bit fraction) as Java milliseconds. */
    private static long readTimeStamp(byte[] buffer, int offset) {
        long seconds = read32(buffer, offset);
        long fraction = read32(buffer, offset + 4);
        // The fraction is scaled from units of 2^32 per second to milliseconds, so 0x80000000
        // gives 500 ms.
        return (seconds - OFFSET_1900_TO_1970) * 1000 + fraction * 1000L / 0x100000000L;
    }

    private static void writeTimeStamp(byte[] buffer, int offset, long timeMs) {
        long seconds = timeMs / 1000L + OFFSET_1900_TO_1970;
        // The inverse of readTimeStamp, so 1500 ms gives seconds 1 plus the epoch offset and
        // fraction 0x80000000.
        long fraction = (timeMs % 1000L) * 0x100000000L / 1000L;
        for (int i = 0; i < 4; i++) {
            // Bytes are written big-endian, shifting by 24, 16, 8 and then 0, and the byte cast
            // keeps the low 8 bits.
            buffer[offset + i] = (byte) (seconds >> (24 - 8 * i));
            buffer[offset + 4 + i] = (byte) (fraction >> (24 - 8 * i));
        }
    }
}
