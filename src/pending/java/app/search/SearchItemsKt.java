/*
 * Creates twelve shared constants once at class load. Each pairs a fixed integer key with the
 * matching content value from AuthScreen and false.
 */
package app.search;

public abstract class SearchItemsKt {

    public static final aw.a_2 item1;
    public static final aw.a_2 item10;
    public static final aw.a_2 item11;
    public static final aw.a_2 item12;
    public static final aw.a_2 item2;
    public static final aw.a_2 item3;
    public static final aw.a_2 item4;
    public static final aw.a_2 item5;
    public static final aw.a_2 item6;
    public static final aw.a_2 item7;
    public static final aw.a_2 item8;
    public static final aw.a_2 item9;

    static {
        // The fields are declared in text order (item1, item10, item11 and so on), but they are
        // assigned in numeric order. Each itemN takes AuthScreen.itemNContent, so the number, not
        // the declaration position, links a field to its content. Reading those static fields
        // first triggers AuthScreen's own class initialization. All twelve keys are distinct.
        item1 = new aw.a_2(1670843093, AuthScreen.item1Content, false);
        item2 = new aw.a_2(-1243576793, AuthScreen.item2Content, false);
        item3 = new aw.a_2(1245887208, AuthScreen.item3Content, false);
        item4 = new aw.a_2(-1512790844, AuthScreen.item4Content, false);
        item5 = new aw.a_2(-1053765636, AuthScreen.item5Content, false);
        item6 = new aw.a_2(1832671149, AuthScreen.item6Content, false);
        item7 = new aw.a_2(574264549, AuthScreen.item7Content, false);
        item8 = new aw.a_2(1703280635, AuthScreen.item8Content, false);
        item9 = new aw.a_2(-1810629774, AuthScreen.item9Content, false);
        item10 = new aw.a_2(-1711253388, AuthScreen.item10Content, false);
        item11 = new aw.a_2(1685993085, AuthScreen.item11Content, false);
        item12 = new aw.a_2(1883303527, AuthScreen.item12Content, false);
    }
}
