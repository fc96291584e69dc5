// Stand-in for indexlib's index data helper: fills pinyin and letter tags (pinyin4j) and sorts rows by them.
package com.mcxtzhang.indexlib.IndexBar.widget;

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * fillTags gives each pinyin row its uppercase, toneless pinyin and a tag of its first letter A–Z,
 * or "#" otherwise. sortSourceDatas sorts those rows by pinyin with "#" rows last. It writes them
 * back into the pinyin rows' own positions.
 */
public class IndexBarDataHelper {

    public IndexBarDataHelper sortSourceDatas(List<? extends BaseIndexPinyinBean> datas) {
        if (datas == null) return this;
        fillTags(datas);
        // Positions of the pinyin rows are sorted among themselves; other rows stay where they are.
        List<Integer> slots = new ArrayList<>();
        List<BaseIndexPinyinBean> rows = new ArrayList<>();
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).isNeedToPinyin()) {
                slots.add(i);
                rows.add(datas.get(i));
            }
        }
        Collections.sort(rows, new Comparator<BaseIndexPinyinBean>() {
            @Override
            public int compare(BaseIndexPinyinBean a, BaseIndexPinyinBean b) {
                boolean aOther = "#".equals(a.getBaseIndexTag());
                boolean bOther = "#".equals(b.getBaseIndexTag());
                if (aOther != bOther) return aOther ? 1 : -1;
                return a.getBaseIndexPinyin().compareTo(b.getBaseIndexPinyin());
            }
        });
        @SuppressWarnings("unchecked")
        List<BaseIndexPinyinBean> target = (List<BaseIndexPinyinBean>) datas;
        for (int i = 0; i < slots.size(); i++) {
            target.set(slots.get(i), rows.get(i));
        }
        return this;
    }

    void fillTags(List<? extends BaseIndexPinyinBean> datas) {
        for (BaseIndexPinyinBean bean : datas) {
            if (!bean.isNeedToPinyin()) continue;
            String pinyin = toPinyin(bean.getTarget());
            bean.setBaseIndexPinyin(pinyin);
            // For example, "北京" becomes "BEIJING" with tag "B", while "1号店" starts with '1', so
            // its tag is "#".
            char first = pinyin.isEmpty() ? '#' : pinyin.charAt(0);
            bean.setBaseIndexTag(first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#");
        }
    }

    // Every tag in list order, each once.
    List<String> indexTags(List<? extends BaseIndexPinyinBean> datas) {
        List<String> tags = new ArrayList<>();
        for (BaseIndexPinyinBean bean : datas) {
            String tag = bean.getBaseIndexTag();
            if (tag != null && !tags.contains(tag)) tags.add(tag);
        }
        return tags;
    }

    static String toPinyin(String text) {
        if (text == null) return "";
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        StringBuilder sb = new StringBuilder();
        for (char c : text.trim().toCharArray()) {
            String[] readings = null;
            try {
                readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (Exception ignored) {
            }
            if (readings != null && readings.length > 0) sb.append(readings[0]);
            else sb.append(Character.toUpperCase(c));
        }
        return sb.toString();
    }
}
