/**
 * 弹窗可购买列表的通用接口。
 */
public interface Purchasable
{
	/** 用户选中（确认）了第 index 项。 */
	void select(int index);

	/** 返回所有选项的显示文本数组。 */
	String[] getItems();

	/** 返回第 index 项的显示文本。 */
	String getItem(int index);

	/** 返回可购买列表的标题。 */
	String getTitle();

	/** 返回选项总数。 */
	int getCount();

	int getStatus(int index);

	int getIconAt(int index);

	/** 返回第 index 项的付费/激活状态。 */
	int getValue(int index);

	void setItem(int index, boolean selected, int value);
}
