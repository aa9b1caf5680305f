/*
 * Represents one selectable point-of-interest category for a filter list, holding a numeric type
 * id, a display name looked up from that id, and a checked flag that list rows toggle. The name
 * comes from a private static lookup table, which is filled the first time a name is requested and
 * then shared by every instance. After construction the name, id and flag are plain mutable
 * fields, so changing the id through its setter does not update the name.
 */
package cz.tallaria.turistavmobilu.filtering;

import java.util.HashMap;
import java.util.Map;

public class PoiType {

    /**
     * Display label, set once by the constructor from the lookup table and changed afterwards only
     * through setName.
     */
    private String name;
    /**
     * Stored as long even though the constructor accepts an int, so any int id fits without loss
     * and getTypeId returns it widened.
     */
    private long typeId;
    /**
     * Starts false for each new instance, and each tap on the item's filter row flips it.
     */
    private boolean checked = false;

    public static final int POI_TYPES_COUNT = 158;

    /**
     * The name is resolved before the id is assigned, but both depend only on the argument, so
     * this order does not matter. For example, new PoiType(2) gets "Restaurace", and new
     * PoiType(157) gets "Ostatní" because 157 is not a key in the table.
     */
    public PoiType(int typeId) {
        this.name = PoiTypeNames.getNameForPoiType(typeId);
        this.typeId = typeId;
    }

    public String getName() {
        return name;
    }

    public long getTypeId() {
        return typeId;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTypeId(long typeId) {
        this.typeId = typeId;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Static nested holder whose maps and flag belong to the class rather than to any PoiType, so
     * the table is built once and reused by every later lookup.
     */
    private static class PoiTypeNames {
        private static Map<Integer, Integer> mapYears = new HashMap<>(50);
        /**
         * Id-to-label table, created empty with an initial capacity of 100 and filled only by
         * init; the HashMap grows past that capacity as entries are added.
         */
        private static Map<Integer, String> map = new HashMap<>(100);
        /**
         * Guards the lazy fill and stays false until the first getNameForPoiType call has run
         * init.
         */
        private static boolean initialized = false;


        /**
         * Fills the table on first use and then does a single map lookup, with the int argument
         * autoboxed to match the Integer keys. A missing key gives null, and a stored empty string
         * is treated the same way; both map to the fallback label "Ostatní", so callers never
         * receive null.
         */
        public static String getNameForPoiType(int typeId) {
            if (!initialized) {
                init();
                // Set only after init returns, so the table is complete before any later call
                // skips the fill.
                initialized = true;
            }
            String text = map.get(typeId);
            // For example, id 20 gives "Rozhledna", while id 0 gives null from the map and so
            // "Ostatní".
            return text == null || text.equals("") ? "Ostatní" : text;
        }

        /**
         * Each put pairs an int id with its label. Entries are arranged by label rather than by
         * id, which has no effect because a HashMap looks values up by key. A repeated key would
         * overwrite the earlier label.
         */
        private static void init() {
            map.put(86, "Albert");
            map.put(107, "Aquaparky");
            map.put(126, "Archeologické naleziště");
            map.put(25, "Autobusové nádraží");
            map.put(103, "Autopůjčovna");
            map.put(51, "Autoservis");
            map.put(113, "Badminton");
            map.put(10, "Bazény");
            map.put(112, "Beach volejbal");
            map.put(155, "Bežecké trasy");
            map.put(71, "Běžecké trasy");
            map.put(59, "Bike Park");
            map.put(87, "Billa");
            map.put(32, "Bio farmy");
            map.put(117, "Bistro");
            map.put(109, "Bludiště");
            map.put(63, "Bobová dráha");
            map.put(18, "Botanická zahrada");
            map.put(131, "Bowling");
            map.put(69, "Bruslení");
            map.put(50, "Bunkry");
            map.put(94, "Carrefour");
            map.put(88, "Coop");
            map.put(105, "Cukrárny");
            map.put(55, "Cyklobusy");
            map.put(47, "Cykloservis");
            map.put(150, "Čajovny");
            map.put(34, "Čerpací stanice");
            map.put(57, "Čtyřkolka");
            map.put(37, "Dětské hřiště");
            map.put(43, "Disco");
            map.put(15, "Divadlo");
            map.put(153, "DPMO");
            map.put(68, "Elektronika");
            map.put(99, "Festivaly");
            map.put(8, "Firmy");
            map.put(70, "Fotbal");
            map.put(11, "Galerie");
            map.put(89, "Globus");
            map.put(12, "Golf");
            map.put(60, "Grilování");
            map.put(31, "Hasiči");
            map.put(54, "Horské kolo");
            map.put(74, "Hospoda");
            map.put(81, "Hotel");
            map.put(72, "Houbaření");
            map.put(14, "Hrad");
            map.put(92, "Hruška");
            map.put(17, "Hvězdárna");
            map.put(122, "Chaty a chalupy");
            map.put(5, "Infocentrum");
            map.put(53, "Inline");
            map.put(38, "Jeskyně");
            map.put(129, "Jídlo");
            map.put(116, "Kaplička");
            map.put(90, "Kaufland");
            map.put(44, "Kavárny/bary");
            map.put(41, "Kempy");
            map.put(27, "Knihovna");
            map.put(100, "Koncerty");
            map.put(132, "Kongresový pavilon E");
            map.put(33, "Kostel");
            map.put(106, "Koupaliště");
            map.put(35, "Kulturní akce");
            map.put(61, "Lanové parky");
            map.put(29, "Lékarna");
            map.put(83, "Levné ubytování");
            map.put(84, "Lídl");
            map.put(16, "Loděnice");
            map.put(64, "Lyžařské vleky");
            map.put(102, "Majáles");
            map.put(124, "Menhiry");
            map.put(26, "MHD");
            map.put(123, "Minigolf");
            map.put(40, "Mlýny");
            map.put(104, "Mosty");
            map.put(56, "Motorka");
            map.put(80, "Movie");
            map.put(9, "Muzea");
            map.put(67, "Myčka aut");
            map.put(6, "Nákupy");
            map.put(98, "Naučná zastávka");
            map.put(28, "Nemocnice");
            map.put(154, "Nuda pláže - bez plavek");
            map.put(58, "Odpočinek / Lavička");
            map.put(62, "Paintball");
            map.put(39, "Památník");
            map.put(21, "Parkoviště");
            map.put(125, "Parkoviště placené");
            map.put(130, "Parkoviště zdarma");
            map.put(133, "Pavilon A");
            map.put(134, "Pavilon B");
            map.put(135, "Pavilon C");
            map.put(136, "Pavilon F");
            map.put(139, "Pavilon H");
            map.put(137, "Pavilon M");
            map.put(144, "Pavilon O");
            map.put(140, "Pavilon P");
            map.put(141, "Pavilon V");
            map.put(142, "Pavilon Y");
            map.put(143, "Pavilon Z");
            map.put(91, "Penny");
            map.put(82, "Penzion");
            map.put(121, "Podzemí");
            map.put(127, "Poklady");
            map.put(30, "Policie");
            map.put(147, "Pošta");
            map.put(22, "Prameny");
            map.put(114, "Přístřešek - odpočívadlo");
            map.put(78, "Půjčovna kol");
            map.put(97, "Půjčovna kolečkových bruslí");
            map.put(77, "Půjčovna koloběžek");
            map.put(96, "Půjčovna lodiček a šlapadel");
            map.put(66, "Rafty");
            map.put(2, "Restaurace");
            map.put(20, "Rozhledna");
            map.put(73, "Rybaření");
            map.put(148, "Rybníky");
            map.put(23, "Sady a parky");
            map.put(7, "Servis");
            map.put(149, "Singletrack, bikepark");
            map.put(110, "Skalní útvary");
            map.put(108, "Skanzeny");
            map.put(115, "Ski Rent");
            map.put(138, "Skleněná věž (pavilon G)");
            map.put(65, "Snowboard");
            map.put(145, "Sochy");
            map.put(76, "Soutěže");
            map.put(4, "Sportovní aktivity");
            map.put(120, "Squash a ricochet");
            map.put(52, "Stáje");
            map.put(146, "Tank");
            map.put(111, "Tenis");
            map.put(93, "Terno");
            map.put(85, "Tesco");
            map.put(156, "Tipy a návody");
            map.put(75, "Turista v mobilu");
            map.put(3, "Turistické cíle");
            map.put(152, "Turistické známky");
            map.put(1, "Ubytování");
            map.put(151, "Vinné sklepy");
            map.put(46, "Vinotéky");
            map.put(24, "Vlakové nádraží");
            map.put(45, "Vodopád");
            map.put(79, "Vyhlídky");
            map.put(95, "Výletní lodě");
            map.put(128, "Výstavy");
            map.put(42, "Wellness");
            map.put(118, "Zábavní parky pro děti");
            map.put(119, "Zábavní parky pro dospělé");
            map.put(13, "Zámek");
            map.put(101, "Závody");
            map.put(48, "Zmrzlina");
            map.put(19, "ZOO");
            map.put(49, "Zřícenina");
            map.put(36, "Židovské hřbitovy a synagogy");
        }
    }

}
