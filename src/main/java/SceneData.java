/*
 * Holds scene records as parallel public arrays plus a Vector of items. The constructor only
 * stores the compact flag and leaves every array null.
 */
import java.util.Vector;

public final class SceneData
{
	public short[] xs;

	public short[] ys;

	public short[] widths;

	public short[] heights;

	public int[] ids;

	public int[] flags;

	public int[] counts;

	public int[] offsets;

	public short[] kinds;

	public short[] links;

	public short[] extras;

	public boolean compact;

	public Vector items = new Vector();

	public SceneData(boolean compact)
	{
		this.compact = compact;
	}
}
