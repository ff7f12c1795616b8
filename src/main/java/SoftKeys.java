/**
 * The popup's soft key labels; label 0 draws nothing.
 */
public final class SoftKeys {

    /**
     * Index 0 lets setSoftKeys(0, 0) show no labels.
     */
    public static final String[] labels = { "", "购买", "开启", "确定", "返回" };
}
