/*
 * Fixed-point sine and cosine over 256 angle steps per turn, read by symmetry from a 65-entry
 * quarter-wave table. The static block also builds indexTable from sin/cos ratios.
 */
package Main;

public final class SineTable {
	private static final int[] sinTable = new int[65];
	private static final byte[] indexTable;
	private static final int tableLength;

	static {
		sinTable[0] = 0;
		sinTable[1] = 26350943;
		// Each entry follows from the previous two through a fixed multiplier. All entries are
		// then rounded by adding 8192 and shifting right by 14.
		for (int i = 2; i < 65; ++i)
			sinTable[i] = (int) ((long) sinTable[i - 1] * 2146836866L >> 30) - sinTable[i - 2];
		for (int i = 0; i < 65; ++i) {
			sinTable[i] = (sinTable[i] + 8192) >> 14;
		}

		int denoShift = 0;
		int dx0 = ratio(0);
		int dx1 = ratio(1);
		// ratio(0) is 0, so this loop finds the shift that brings ratio(1) down to 1.
		while (denoShift < 32) {
			int denoShiftNext = denoShift + 1;
			int x1 = dx1 >> 1;
			int x0 = dx0 >> 1;
			if (x1 > x0) {
				denoShift = denoShiftNext;
				dx1 = x1;
				dx0 = x0;
			} else {
				break;
			}
		}
		int[] s = new int[64];
		for (int i = 0; i < 64; ++i) {
			s[i] = ratio(i) >> denoShift;
		}
		tableLength = s[63];
		indexTable = new byte[tableLength];
		// indexTable maps each scaled ratio value to the step i whose range [s[i], s[i+1])
		// contains it.
		for (byte i = 0; i < 63; ++i) {
			int p0 = s[i];
			int p1 = s[i + 1];
			for (int j = p0; j < p1; ++j) {
				indexTable[j] = i;
			}
		}
	}

	public static int scale(int k, int i) {

		return (int) (2200L * k >> 16);
	}
	public static int sin(int a) {

		int i;

		if (((i = a & 255) < 128)) {
			if ((i < 64))
				return sinTable[i];
			return sinTable[128 - i];
		} else if (i < 192)
			return -sinTable[i - 128];
		else
			return -sinTable[256 - i];

	}

	public static int cos(int a) {

		int i;

		if (((i = a & 255) < 128)) {
			if ((i < 64))
				return sinTable[64 - i];

			return -sinTable[i - 64];
		} else if (i < 192)
			return -sinTable[192 - i];
		else
			return sinTable[i - 192];

	}

	private static int ratio(int i) {
		int s = sin(i);
		int c = cos(i);
		return (int) (((long) s << 32) / c >> 16);
	}

}
