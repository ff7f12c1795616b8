/**
 * Keeps two static byte buffers, a 108-byte options record and a 300-byte game record, and saves
 * and loads each through RecordStorage under its own record name. The game buffer is split into
 * three 100-byte pages. currentOffset picks the page: setLevel and loadSlot set it to level * 100,
 * and every current-page accessor adds it, so the level must be 0, 1 or 2 to stay inside the
 * array. Options bytes hold fields at fixed positions: flags at 0, 2, 12 and 107, the level at 1,
 * bests from 3, a 16-bit counter at 14–15, two 45-byte blocks, and a maximum at 106.
 */
public final class PlayerData
{
	private static byte[] optionBytes = new byte[108];

	private static byte[] gameBytes = new byte[300];

	public static int currentOffset = 0;

	public static void loadSlot(int index, boolean slotOne)
	{
		if(index == 0)
		{
			if(slotOne)
			{
				PlayerData.optionBytes =
					RecordStorage.load("mjsgoptions", 1, optionBytes.length);
				// Loading the options also restores the current game page, so a stored level of 2
				// gives offset 200.
				currentOffset = optionBytes[1] * 100;
				return;
			}
		}
		else if(index == 1)
		{
			if(slotOne)
			{
				PlayerData.gameBytes =
					RecordStorage.load("mjsggame", 1, gameBytes.length);
			}
		}
	}

	public static void saveSlot(int index, boolean slotOne)
	{
		// Neither buffer is written unless option byte 0 is 1.
		if(!isOptionOn())
		{
			return;
		}
		if(index == 0)
		{
			if(slotOne)
			{
				RecordStorage.save("mjsgoptions", 1, optionBytes);
			}
		}
		else if(index == 1)
		{
			if(slotOne)
			{
				RecordStorage.save("mjsggame", 1, gameBytes);
			}
		}
	}

	public static void dumpData()
	{
		System.out.println();
		System.out.println("\t//save: mjsgoptions");
		System.out.print("\t\t");
		for(int i = 0; i < optionBytes.length;)
		{
			System.out.print("" + optionBytes[i++] + ", ");
			// The post-increment count starts a new indented line when it modulo 16 equals 15,
			// that is after the 15th value, the 31st value and so on.
			if(i % 16 == 15)
			{
				System.out.println();
				System.out.print("\t\t");
			}
		}
		System.out.println();
		System.out.println("\t//mjsggame");
		System.out.print("\t\t");
		for(int i = 0; i < gameBytes.length;)
		{
			System.out.print("" + gameBytes[i++] + ", ");
			if(i % 16 == 15)
			{
				System.out.println();
				System.out.print("\t\t");
			}
		}
		System.out.println();
	}

	/**
	 * Returns the live buffer, so writes by the caller change what saveSlot stores. Any index
	 * other than 0 or 1 gives null.
	 */
	public static byte[] getBuffer(int index)
	{
		if(index == 0)
		{
			return optionBytes;
		}
		if(index == 1)
		{
			return gameBytes;
		}
		return null;
	}

	public static void setOptionOn(boolean value)
	{
		optionBytes[0] = value ? (byte) 1 : (byte) 0;
	}

	public static boolean isOptionOn()
	{
		return optionBytes[0] == 1;
	}

	public static void setLevel(int level)
	{
		optionBytes[1] = (byte) level;
		currentOffset = level * 100;
	}

	public static int getLevel()
	{
		return optionBytes[1];
	}

	public static boolean isFlagTwoSet()
	{
		return optionBytes[2] == 1;
	}

	public static void setFlagTwo(boolean value)
	{
		optionBytes[2] = value ? (byte) 1 : (byte) 0;
	}

	public static void updateBest(int index, int value)
	{
		// The signed stored byte is compared with the full int and the store truncates, so a value
		// of 200 is saved as -56.
		if(optionBytes[3 + index] < value)
		{
			optionBytes[3 + index] = (byte) value;
		}
	}

	public static byte getBest(int index)
	{
		return optionBytes[3 + index];
	}

	public static boolean isFlag12Set()
	{
		return optionBytes[12] == 1;
	}

	public static void setFlag12()
	{
		optionBytes[12] = 1;
	}

	public static void setValue13(int value)
	{
		optionBytes[13] = (byte) value;
	}

	public static byte getValue13()
	{
		return optionBytes[13];
	}

	public static void setCounter(int value)
	{
		// Stored little-endian: 300 becomes 44 in byte 14 and 1 in byte 15.
		optionBytes[14] = (byte) (value & 0xFF);
		optionBytes[15] = (byte) (value >> 8);
	}

	public static int getCounter()
	{
		// The low byte is masked to unsigned and the high byte stays signed, so 44 + (1 << 8) =
		// 300, and any value from -32768 to 32767 comes back unchanged.
		int value = optionBytes[14] & 0xFF;
		value += optionBytes[15] << 8;
		return value;
	}

	public static void setNameBlock(byte[] source)
	{
		// The two blocks take bytes 16–60 and 61–105, and source must hold at least 45 bytes.
		System.arraycopy(source, 0, optionBytes, 16, 45);
	}

	public static void getNameBlock(byte[] destination)
	{
		System.arraycopy(optionBytes, 16, destination, 0, 45);
	}

	public static void setAltBlock(byte[] source)
	{
		System.arraycopy(source, 0, optionBytes, 61, 45);
	}

	public static void getAltBlock(byte[] destination)
	{
		System.arraycopy(optionBytes, 61, destination, 0, 45);
	}

	public static void updateMax106(int value)
	{
		if(value > optionBytes[106])
		{
			optionBytes[106] = (byte) value;
		}
	}

	public static int getMax106()
	{
		return optionBytes[106];
	}

	public static void setFlag107(boolean value)
	{
		optionBytes[107] = value ? (byte) 1 : (byte) 0;
	}

	public static boolean isFlag107Set()
	{
		return optionBytes[107] == 1;
	}

	public static void clearRecord()
	{
		// Zeroes only the current 100-byte page.
		for(int i = 0; i < 100; i++)
		{
			gameBytes[i + currentOffset] = 0;
		}
	}

	public static void setScore(int score)
	{
		// Page layout: 0 is the score, 1 the stars, 2 the last choice, 3–39 the flags, 40–59 the
		// bonus, slot values from 60, and 98 the coins.
		gameBytes[0 + currentOffset] = (byte) score;
	}

	public static int getScore()
	{
		return gameBytes[0 + currentOffset];
	}

	public static int getScoreAt(int index)
	{
		// Reads the given page directly and ignores currentOffset.
		return gameBytes[0 + index * 100];
	}

	public static void setStars(int stars)
	{
		gameBytes[1 + currentOffset] = (byte) stars;
		// Any positive star count also sets option flag 12.
		if(stars > 0)
		{
			setFlag12();
		}
	}

	public static int getStars()
	{
		return gameBytes[1 + currentOffset];
	}

	public static void setCoins(int coins)
	{
		gameBytes[98 + currentOffset] = (byte) coins;
	}

	public static int getCoins()
	{
		// Masked so that coins read back as 0–255.
		return gameBytes[98 + currentOffset] & 0xFF;
	}

	public static void setLastChoice(int value)
	{
		gameBytes[2 + currentOffset] = (byte) value;
	}

	public static int getLastChoice()
	{
		return gameBytes[2 + currentOffset];
	}

	public static int getLastChoiceAt(int index)
	{
		return gameBytes[2 + index * 100];
	}

	public static void importFlags(byte[] source, boolean bulkCopy)
	{
		if(bulkCopy)
		{
			// The bulk copy overwrites all 37 flag bytes, while the loop only sets bytes whose
			// source is 1 and never clears any.
			System.arraycopy(
				source,
				0,
				gameBytes,
				3 + currentOffset,
				37);
		}
		else
		{
			for(int i = 0; i < 37; i++)
			{
				if(source[i] == 1)
				{
					gameBytes[3 + currentOffset + i] = 1;
				}
			}
		}
	}

	public static void markFlag(int index)
	{
		// Negative indexes are ignored.
		if(index >= 0)
		{
			gameBytes[3 + currentOffset + index] = 1;
		}
	}

	public static int getFlag(int index)
	{
		return gameBytes[3 + currentOffset + index];
	}

	public static void importBonus(byte[] source, boolean bulkCopy)
	{
		if(bulkCopy)
		{
			System.arraycopy(
				source,
				0,
				gameBytes,
				40 + currentOffset,
				20);
		}
		else
		{
			for(int i = 0; i < 20; i++)
			{
				if(source[i] == 1)
				{
					gameBytes[40 + currentOffset + i] = 1;
				}
			}
		}
		// Runs in both modes: source byte 7 also sets bonus 0 and source byte 12 sets bonus 13, so
		// source needs at least 20 bytes.
		if(source[7] == 1)
		{
			gameBytes[40 + currentOffset + 0] = 1;
		}
		if(source[12] == 1)
		{
			gameBytes[40 + currentOffset + 13] = 1;
		}
	}

	public static void setSlotValue(int index, int value)
	{
		// Slot indexes 0–37 stay within bytes 60–97, below the coin byte at 98.
		gameBytes[60 + currentOffset + index] = (byte) value;
	}

	/**
	 * 读取当前存档页中指定编号的附加数字。
	 *
	 * @param index 槽位编号（从 0 开始）。
	 * @return 该槽位写入的字节值。
	 */
	public static int getSlotValue(int index)
	{
		return gameBytes[60 + currentOffset + index];
	}
}
