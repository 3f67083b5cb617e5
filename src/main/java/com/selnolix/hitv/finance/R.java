package com.selnolix.hitv.finance;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int analysis=0x7f020000;
        public static final int analysis1=0x7f020001;
        public static final int analysis2=0x7f020002;
        public static final int asset=0x7f020003;
        public static final int audit=0x7f020004;
        public static final int audit1=0x7f020005;
        public static final int audit2=0x7f020006;
        public static final int backbutton=0x7f020007;
        public static final int blank=0x7f020008;
        public static final int blue=0x7f020009;
        public static final int cancelbutton=0x7f02000a;
        public static final int credit=0x7f02000b;
        public static final int credit1=0x7f02000c;
        public static final int credit2=0x7f02000d;
        public static final int deposit=0x7f02000e;
        public static final int deposit1=0x7f02000f;
        public static final int deposit2=0x7f020010;
        public static final int dict=0x7f020011;
        public static final int dict1=0x7f020012;
        public static final int dict2=0x7f020013;
        public static final int divider=0x7f020014;
        public static final int evection=0x7f020015;
        public static final int favor=0x7f020016;
        public static final int favor1=0x7f020017;
        public static final int favor2=0x7f020018;
        public static final int green=0x7f020019;
        public static final int invest=0x7f02001a;
        public static final int invest1=0x7f02001b;
        public static final int invest2=0x7f02001c;
        public static final int leftarrow=0x7f02001d;
        public static final int leftarrowtouched=0x7f02001e;
        public static final int list_bottom=0x7f02001f;
        public static final int list_highlight=0x7f020020;
        public static final int list_highlight0=0x7f020021;
        public static final int list_highlight1=0x7f020022;
        public static final int list_top=0x7f020023;
        public static final int listbg=0x7f020024;
        public static final int listbox=0x7f020025;
        public static final int listbox_black=0x7f020026;
        public static final int listbox_blue=0x7f020027;
        public static final int logoicon=0x7f020028;
        public static final int main=0x7f020029;
        public static final int navibg=0x7f02002a;
        public static final int navibgbottom=0x7f02002b;
        public static final int navibgtop=0x7f02002c;
        public static final int okbutton=0x7f02002d;
        public static final int report=0x7f02002e;
        public static final int report1=0x7f02002f;
        public static final int report2=0x7f020030;
        public static final int rightarrow=0x7f020031;
        public static final int rightarrowtouched=0x7f020032;
        public static final int smile=0x7f020033;
        public static final int supermarket=0x7f020034;
        public static final int system=0x7f020035;
        public static final int system1=0x7f020036;
        public static final int system2=0x7f020037;
        public static final int titlebg=0x7f020038;
        public static final int titlebgblack=0x7f020039;
        public static final int titlebgblacktouched=0x7f02003a;
        public static final int titlebgtouched=0x7f02003b;
        public static final int welcome=0x7f02003c;
        public static final int welcomebg=0x7f02003d;
        public static final int yellow=0x7f02003e;
    }
    public static final class id {
        public static final int mainlayout=0x7f050000;
    }
    public static final class layout {
        public static final int main=0x7f030000;
        public static final int spinnerstyle=0x7f030001;
    }
    public static final class string {
        public static final int app_name=0x7f040001;
        public static final int hello=0x7f040000;
    }
}
