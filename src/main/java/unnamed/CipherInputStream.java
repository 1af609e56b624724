/*
 * Reads up to 2048 bytes at a time from the wrapped stream and runs them through a Bouncy Castle
 * BufferedBlockCipher. Callers are then served from an output buffer. Every read goes through
 * fill, which returns true only when outputPosition is below outputLength. At end of input,
 * doFinal flushes the last buffered block and its padding. The cipher must be initialized before
 * the first read.
 */
package unnamed;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.InvalidCipherTextException;

/**
 * Reads the data of the wrapped stream through a block cipher.
 */
public final class CipherInputStream extends FilterInputStream {

	private BufferedBlockCipher cipher;
	private byte[] input = new byte[2048];
	private byte[] output = new byte[0];
	private int outputPosition;
	private int outputLength;
	private boolean finished;

	public CipherInputStream(InputStream in, BufferedBlockCipher cipher) {
		super(in);
		this.cipher = cipher;
	}

	/**
	 * Fills the output buffer with the next processed bytes; false once all are read.
	 */
	private boolean fill() throws IOException {
		// This is a loop because processBytes can return zero bytes while less than a block is
		// buffered; for example, 10 bytes of AES input give no output yet.
		while (outputPosition >= outputLength) {
			if (finished) {
				return false;
			}
			int read = in.read(input);
			try {
				// When the input ends, doFinal runs exactly once and finished stops any further
				// reads of the wrapped stream.
				if (read < 0) {
					output = new byte[cipher.getOutputSize(0)];
					outputLength = cipher.doFinal(output, 0);
					finished = true;
				} else {
					output = new byte[cipher.getUpdateOutputSize(read)];
					outputLength = cipher.processBytes(input, 0, read, output, 0);
				}
			} catch (InvalidCipherTextException e) {
				throw new IOException(e.getMessage());
			}
			outputPosition = 0;
		}
		return true;
	}

	@Override
	public int read() throws IOException {
		return fill() ? output[outputPosition++] & 0xff : -1;
	}

	@Override
	public int read(byte[] buffer, int offset, int length) throws IOException {
		if (!fill()) {
			return -1;
		}
		// Returns at most what is already buffered, so it can return fewer bytes than asked for
		// before the end of the stream.
		int count = Math.min(length, outputLength - outputPosition);
		System.arraycopy(output, outputPosition, buffer, offset, count);
		outputPosition += count;
		return count;
	}

	@Override
	public long skip(long n) throws IOException {
		long skipped = 0;
		while (skipped < n && fill()) {
			int count = (int) Math.min(n - skipped, outputLength - outputPosition);
			outputPosition += count;
			skipped += count;
		}
		return skipped;
	}

	@Override
	public int available() {
		// Counts only the processed bytes still buffered, not bytes waiting in the wrapped stream.
		return outputLength - outputPosition;
	}

	@Override
	public boolean markSupported() {
		return false;
	}
}
