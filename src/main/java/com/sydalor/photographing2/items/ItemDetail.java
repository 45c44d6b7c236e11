package com.sydalor.photographing2.items;

/**
 * Деталь осмотра, для которой делается фото.
 */
public class ItemDetail {

    // номер следующей создаваемой детали и число деталей в списке
    public static int currentCount = 0;
    public static int allCount = 0;

    public int type, itemCount;
    public String uidSection, nameSection, uidDetail, nameDetail, valueTypeDetail, multiValues;
    // выбранное значение, uri фото и имя фото, "false" - ничего не выбрано
    public String chooseValue = "false", chooseUri = "false", chooseName = "false";

    // codeSection (четвертый параметр) пока нигде не используется
    public ItemDetail(int type, String uidSection, String nameSection, String codeSection,
                      String uidDetail, String nameDetail, String valueTypeDetail, String multiValues) {
        this.type = type;
        this.uidSection = uidSection;
        this.nameSection = nameSection;
        this.uidDetail = uidDetail;
        this.nameDetail = nameDetail;
        this.valueTypeDetail = valueTypeDetail;
        this.multiValues = multiValues;
        itemCount = currentCount++;
    }
}
