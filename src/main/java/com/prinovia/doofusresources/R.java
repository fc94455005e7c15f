package com.prinovia.doofusresources;

public final class R {

    private R() {}

    public static final class drawable {
        public static int ic_notification = 2131230942;

        private drawable() {}
    }

    public static final class color {
        public static int black = 2131099680;

        private color() {}
    }

    public static final class raw {

        public static int notification = 2131755012;

        public static int squish01 = 2131755013;
        public static int squish02 = 2131755014;
        public static int squish03 = 2131755015;
        public static int squish04 = 2131755016;
        public static int squish05 = 2131755017;
        public static int squish06 = 2131755018;
        public static int squish07 = 2131755019;
        public static int squish08 = 2131755020;
        public static int squish09 = 2131755021;
        public static int squish10 = 2131755022;
        public static int squish11 = 2131755023;
        public static int squish12 = 2131755024;
        public static int squish13 = 2131755025;
        public static int squish14 = 2131755026;
        public static int squish15 = 2131755027;
        public static int squish16 = 2131755028;
        public static int squish17 = 2131755029;
        public static int squish18 = 2131755030;
        public static int squish19 = 2131755031;
        public static int squish20 = 2131755032;
        public static int squish21 = 2131755033;
        public static int squish22 = 2131755034;
        public static int squish23 = 2131755035;
        public static int squish24 = 2131755036;
        public static int squish25 = 2131755037;
        public static int squish26 = 2131755038;
        public static int squish27 = 2131755039;
        public static int squish28 = 2131755040;
        public static int squish29 = 2131755041;
        public static int squish30 = 2131755042;
        public static int squish31 = 2131755043;

        private raw() {}
    }


    public static final class string {

        public static int notification_airstrike_title = 2131820694;

        public static int notification_airstrike_body = 2131820693;

        private string() {}
    }
}
