// Stand-in for indexlib BaseIndexPinyinBean: a row whose tag comes from the pinyin of getTarget().
package com.mcxtzhang.indexlib.IndexBar.bean;

public abstract class BaseIndexPinyinBean extends BaseIndexBean {
    private String baseIndexPinyin;

    public String getBaseIndexPinyin() {
        return baseIndexPinyin;
    }

    public BaseIndexPinyinBean setBaseIndexPinyin(String baseIndexPinyin) {
        this.baseIndexPinyin = baseIndexPinyin;
        return this;
    }

    // Rows that return false (e.g. list headers) keep the tag they set themselves and are not moved by sorting.
    public boolean isNeedToPinyin() {
        return true;
    }

    public abstract String getTarget();
}
