/*
 * Holds one filter entry for a place: a numeric id, a display name, a realCity flag and a checked
 * flag that filtering code can toggle. The name and the flag come from two static switch tables,
 * getCityName and getCityReal. The int and long constructors both pass the same id to each table,
 * while the three-argument constructor takes both values from the caller instead. Any id missing
 * from a table falls to that table's default, which gives the name "Ostatní" (the same text as
 * OTHER) and the flag false. The two tables are separate switches, so a new id needs a case in
 * each one to get both a name and a chosen flag.
 */
package cz.tallaria.turistavmobilu.filtering;

import java.util.List;

/**
 *Model definice typu místo v kontextu filtrování 
 */
public class CityType {
    /**
     * Display name. The int and long constructors fill it from getCityName, and the three-argument
     * constructor takes it from its argument. setName can replace it later without consulting the
     * table again.
     */
    private String name;
    /**
     * Kept as a long even when the instance is built from an int, because the int widens without
     * loss. setCityId changes only this field, so the name and realCity looked up for the old id
     * stay as they were.
     */
    private long cityId;
    /**
     * Selection state used during filtering. No constructor assigns it, so every new instance
     * starts unchecked until setChecked(true) is called.
     */
    private boolean checked = false;
    /**
     * Flag taken from getCityReal or from the caller. It is false both for listed ids whose case
     * returns false and for every unlisted id, so false on its own does not show whether the id
     * was known to the table.
     */
    private boolean realCity;
    /**
     * Same text as the default branch of getCityName. That branch returns its own literal rather
     * than this constant, so editing OTHER would not change what unknown ids get. No listed id
     * maps to this text, so equals against OTHER is true for a looked-up name exactly when the id
     * had no case.
     */
    public static final String OTHER = "Ostatní";
    /**
     * Public and non-final. None of the constructors assign it, so it stays null until outside
     * code sets a list, and readers must check for null before iterating.
     */
    public List<Long> OtherCityIDs;

    
    /**
     * Looks up both the name and the flag with the same id. Example: new CityType(30) gets the
     * name "CHKO Kokořínsko - Máchův kraj" and realCity true. new CityType(51) gets "Ostatní" and
     * false, because 51 has no case in either switch.
     */
    public CityType(int cityId) {
        this.cityId = cityId;
        this.name = getCityName(cityId);
        this.realCity = getCityReal(cityId);
    }

    /**
     * Bypasses both tables. The given name and flag are stored as passed, even when they differ
     * from what getCityName and getCityReal return for this id. A null name is stored unchanged,
     * and checked still starts false.
     */
    public CityType(int cityId, String name, boolean realCity) {
        this.cityId = cityId;
        this.name = name;
        this.realCity = realCity;
    }

    /**
     * Stores the full long id first and only then narrows it for the lookups, so getCityId returns
     * exactly what the caller passed even when the lookup used a different int.
     */
    public CityType(long cityId) {
        this.cityId = cityId;
        // The tables take an int, and a long-to-int cast keeps only the low 32 bits. Example: 46L
        // becomes 46 and gets "Plzeň". 4294967342L, which is 2^32 + 46, also becomes 46 and gets
        // "Plzeň", while cityId keeps 4294967342.
        final int id = (int) cityId;
        this.name = getCityName(id);
        this.realCity = getCityReal(id);
    }
    /**
     * Returns whatever is stored now, which may come from the table, from the three-argument
     * constructor or from a later setName call.
     */
    public String getName() {
        return name;
    }

    public long getCityId() {
        return cityId;
    }

    /**
     * Reflects only setChecked calls, because no constructor or lookup touches this flag.
     */
    public boolean isChecked() {
        return checked;
    }

    /**
     * Returns the stored flag, which may no longer match getCityReal(cityId) after setCityId or
     * setRealCity.
     */
    public boolean isRealCity() {
        return realCity;
    }

    /**
     * Changes only the name. cityId and realCity keep their current values, so the three fields
     * can stop agreeing with the tables.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Updates the id alone, with no new lookup. Example: new CityType(46) followed by
     * setCityId(47) still reports the name "Plzeň" and realCity false, although getCityName(47)
     * would return "Trutnov".
     */
    public void setCityId(long cityId) {
        this.cityId = cityId;
    }

    /**
     * Plain assignment with no side effects. Filtering code reads the value back through
     * isChecked.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Overrides the flag without checking it against getCityReal for the stored id.
     */
    public void setRealCity(boolean realCity) {
        this.realCity = realCity;
    }


    /** Mapování city ID na název místa.
     * 
     * @param cityId - id místa
     * @return název místa CityId->CityName, pro neznámé id "Ostatní"
     */
    public static String getCityName(int cityId) {
        // Each id has its own return statement. Case labels are int constants, and Java rejects
        // duplicate labels at compile time, so an id can appear at most once here. Label order has
        // no effect on the result, so the six cases at the top (114, 87, 25, 88, 115, 26) behave
        // the same even though they break numeric order.
        switch (cityId) {
            // Example: getCityName(114) returns "Lysá nad Labem", and getCityReal(114) returns
            // false, so new CityType(114) has that name with realCity false.
            case 114:return "Lysá nad Labem";
            case 87:return "Štětí";
            case 25:return "Mšeno";
            case 88:return "Liberec";
            case 115:return "Rokytnice nad Jizerou";
            case 26:return "Česká Třebová";
            // Ids 16, 23 and 3 are also out of order. Id 3 is the smallest id in the table, so 0,
            // 1, 2 and any negative id all reach the default and return "Ostatní".
            case 16:
                return "Mělnik";
            case 23:
                return "Jičín - město pohádky";
            case 3:
                return "Chrudim";
            // Id 27 has no case, even though 26 is listed at the top and 28 is listed here, so
            // getCityName(27) returns "Ostatní". Id 24 likewise falls between 23 and 25 with no
            // case.
            case 28:
                return "Ústí nad Orlicí";
            case 29:
                return "Rokycany";
            // Id 30 is the first id here whose getCityReal case returns true. Its neighbours 29
            // and 31 return false there.
            case 30:
                return "CHKO Kokořínsko - Máchův kraj";
            case 31:
                return "Hradec Králové";
            // Id 32 is skipped between 31 and 33, so it falls to the default and gets "Ostatní".
            case 33:
                return "Břeclav";
            case 34:
                return "Nové Město nad Metují";
            case 35:
                return "Vysoké Mýto";
            case 36:
                return "Náchod";
            case 37:
                return "Brandýs nad Labem - Stará Boleslav";
            case 38:
                return "Kladno";
            case 39:
                return "Kutná Hora";
            case 40:
                return "Benátky nad Jizerou";
            case 41:
                return "Horšovský Týn";
            case 42:
                return "Karlovy Vary";
            case 43:
                return "Klášterec nad Ohří";
            case 44:
                return "Lázně Bohdaneč";
            case 45:
                return "Sokolov";
            case 46:
                return "Plzeň";
            case 47:
                return "Trutnov";
            case 48:
                return "Most";
            case 49:
                return "Domažlice";
            case 50:
                return "Tachov";
            // Id 51 is absent between 50 and 52. getCityName(51) returns "Ostatní" and
            // getCityReal(51) returns false.
            case 52:
                return "Pardubice";
            case 53:
                return "Kolín";
            case 54:
                return "Klatovy";
            case 55:
                return "Brno - oficiální trasy města";
            case 56:
                return "Poběžovice";
            case 57:
                return "Český Krumlov";
            case 58:
                return "Prachatice - Brána Šumavy";
            case 59:
                return "Olomouc";
            case 60:
                return "Žďár nad Sázavou";
            // Id 61 and id 91 have different names and different flags: getCityReal(61) is false
            // and getCityReal(91) is true. The two lookups therefore depend on the exact id, not
            // on similar text.
            case 61:
                return "Lipno nad Vltavou";
            case 62:
                return "Modrava";
            case 63:
                return "Tábor";
            case 64:
                return "Soběslav";
            case 65:
                return "Písek";
            case 66:
                return "Znojmo";
            case 67:
                return "Vinařské trasy";
            // Ids 67 and 68 both return true in getCityReal, while their neighbours 66 and 69
            // return false.
            case 68:
                return "Lednicko-valtický areál";
            case 69:
                return "Rakovník";
            // Id 70 and ids 72 to 74 have no case, so after 71 the next listed id is 75.
            case 71:
                return "Okoř";
            case 75:
                return "Opočno";
            case 76:
                return "Jaroměř";
            case 77:
                return "Zlín";
            case 78:
                return "Poděbrady";
            case 79:
                return "Nymburk";
            // Ids 80 to 82 are absent, so getCityName(81) returns "Ostatní".
            case 83:
                return "Praha Řeporyje";
            case 84:
                return "Třeboň";
            case 85:
                return "ŽATEC - královské město";
            // Of the range 86 to 90, ids 87 and 88 are handled by the cases at the top of the
            // switch. Ids 86, 89 and 90 have no case and return "Ostatní".
            case 91:
                return "Lipno";
            case 92:
                return "Labská stezka";
            case 93:
                return "Jablonec nad Nisou město sportu";
            case 94:
                return "Frýdlant";
            case 95:
                return "Tanvald";
            case 96:
                return "Harrachov";
            case 97:
                return "Železný Brod";
            case 98:
                return "Semily";
            case 99:
                return "Greenway Jizera-podél řeky za přírodou";
            // Ids 100 through 112 form a run with no gaps. Id 113 has no case, and ids 114 and 115
            // are the out-of-order cases at the top.
            case 100:
                return "Jizerka - obec";
            case 101:
                return "Nové Město pod Smrkem";
            case 102:
                return "Českosaské Švýcarsko";
            case 103:
                return "Děčín";
            case 104:
                return "Česká Kamenice";
            case 105:
                return "Nový Bor";
            case 106:
                return "Kamenický Šenov";
            case 107:
                return "Česká Lípa";
            case 108:
                return "Varnsdorf";
            case 109:
                return "Krásná Lípa";
            case 110:
                return "Rumburk";
            case 111:
                return "Olešnice v Orlických horách";
            case 112:
                return "Deštné v Orlických horách";
            // Ids 116 to 121 have no case, so the run resumes at 122.
            case 122:
                return "Mikulov";
            case 123:
                return "Rokytnice v Orlických horách";
            case 124:
                return "Lednice";
            case 125:
                return "Valtice";
            case 126:
                return "Kyjov";
            case 127:
                return "Strážnice";
            case 128:
                return "Jablonné nad Orlicí";
            case 129:
                return "Klášterec nad Orlicí";
            case 130:
                return "Kostelec nad Orlicí";
            case 131:
                return "Letohrad";
            case 132:
                return "Žamberk";
            case 133:
                return "Roztoky";
            case 134:
                return "Lázně Bělohrad";
            case 135:
                return "Beroun";
            case 136:
                return "Karlštejn";
            case 137:
                return "Praha trasy do okolí";
            case 138:
                return "Františkovy Lázně";
            case 139:
                return "Cheb";
            case 140:
                return "Mariánské Lázně - město parků a lesů";
            case 141:
                return "Kadaň";
            case 142:
                return "Okolí Vltavy";
            case 143:
                return "Jindřichův Hradec";
            // Ids 144, 145 and 147 are absent around 146 and 148.
            case 146:
                return "Staré Město pod Landštejnem";
            case 148:
                return "České Budějovice";
            case 149:
                return "Turnov";
            case 150:
                return "Český ráj";
            case 151:
                return "Opava";
            case 152:
                return "Jeseník";
            case 153:
                return "Havířov";
            case 154:
                return "Wellnes a sport hotel - Jablonec nad Nisou";
            case 155:
                return "Frýdek-Místek";
            case 156:
                return "Dvůr Králové nad Labem";
            case 158:
                return "Prostějov";
            case 159:
                return "Praha 1 - Praha střed";
            case 162:
                return "Nový Jičín";
            case 163:
                return "Bruntál";
            case 165:
                return "Kroměříž";
            case 166:
                return "Uherské Hradiště";
            case 168:
                return "Valašské Meziříčí";
            case 170:
                return "Šumperk";
            case 171:
                return "Jeseníky - CHKO";
            case 172:
                return "Hořice";
            case 173:
                return "Česká Skalice";
            case 174:
                return "Kuks";
            case 175:
                return "Pelhřimov";
            case 179:
                return "Havlíčkův Brod";
            case 180:
                return "Nové Město na Moravě - srdce Vysočiny";
            case 181:
                return "Jihlava";
            case 183:
                return "Lidice";
            case 184:
                return "Praha Suchdol";
            case 186:
                return "Miletín";
            case 187:
                return "Chlumec nad Cidlinou";
            case 188:
                return "Kolesa, Kladruby nad Labem";
            case 189:
                return "Úpice";
            case 191:
                return "Třebíč";
            case 192:
                return "Vsetín";
            case 193:
                return "Třebechovice pod Orebem";
            case 194:
                return "Výletní areál Pěnčín";
            case 195:
                return "Choceň";
            case 196:
                return "Červený Kostelec";
            case 197:
                return "POŠUMAVĚ.CZ";
            case 198:
                return "PLZENSKONAKOLE.cz";
            case 199:
                return "Dětenice";
            // No id between 199 and 217 is listed, so all seventeen ids from 200 to 216 return
            // "Ostatní".
            case 217:
                return "Bojkovice";
            case 221:
                return "Adršpach";
            case 222:
                return "Teplice nad Metují";
            case 223:
                return "Police nad Metují";
            case 224:
                return "Sněžné";
            case 226:
                return "Malé Svatoňovice";
            case 228:
                return "Heřmanův Městec";
            case 229:
                return "Slatiňany";
            case 231:
                return "Policko";
            case 237:
                return "Broumov";
            case 238:
                return "Broumovsko";
            case 239:
                return "Hodonín";
            case 244:
                return "Nýrsko";
            case 245:
                return "Blansko";
            case 246:
                return "Ostrov u Macochy";
            case 247:
                return "Jedovnice";
            case 248:
                return "Rousínov";
            case 249:
                return "Moravský kras";
            case 250:
                return "Slavkov u Brna";
            case 251:
                return "Boskovice";
            case 252:
                return "Sloup";
            case 253:
                return "Adamov";
            case 254:
                return "Rájec Jestřebí";
            // The returned text ends with a space, so getCityName(255).equals("Vyškov") is false.
            // Callers that compare names must include the space or trim it themselves.
            case 255:
                return "Vyškov ";
            case 256:
                return "Kuřim";
            case 257:
                return "Hřensko";
            case 258:
                return "Kopřivnice";
            case 259:
                return "Jetřichovice";
            case 260:
                return "Špindlerův Mlýn";
            case 261:
                return "Říčky v Orlických horách";
            case 264:
                return "Bartošovice v Orlických horách";
            case 265:
                return "Pec pod Sněžkou";
            case 266:
                return "Janské Lázně";
            case 267:
                return "Vrchlabí";
            case 269:
                return "Jablonec nad Jizerou";
            case 270:
                return "Malá Úpa";
            case 273:
                return "Vysoké nad Jizerou";
            case 274:
                return "Žacléř";
            case 275:
                return "Albrechtice v Jizerských horách";
            case 276:
                return "Bedřichov";
            case 284:
                return "Litvínov";
            case 285:
                return "Ústí nad Labem";
            case 287:
                return "Kouty nad Desnou";
            case 291:
                return "Kašperské Hory";
            case 292:
                return "Vimperk";
            case 294:
                return "Kdyně";
            case 295:
                return "Horažďovice";
            case 296:
                return "Železná Ruda";
            case 298:
                return "Žirovnice";
            case 299:
                return "Strakonice";
            case 302:
                return "Benešov";
            case 310:
                return "Benecko";
            case 311:
                return "Holýšov";
            case 312:
                return "Přeštice";
            case 313:
                return "Strážov";
            case 318:
                return "Blatná";
            case 321:
                return "Nová Paka";
            case 322:
                return "Holice";
            case 323:
                return "Šternberk";
            case 325:
                return "Vamberk";
            case 326:
                return "Litomyšl";
            case 327:
                return "Terezín";
            case 330:
                return "Svitavy";
            case 334:
                return "Přerov";
            case 335:
                return "Stříbro";
            case 337:
                return "Příbram";
            case 338:
                return "Starý Plzenec";
            case 339:
                return "Nepomuk";
            case 340:
                return "Sušice";
            case 341:
                return "Bezdružice";
            case 342:
                return "Bavorov";
            case 343:
                return "Krkonoše";
            case 344:
                return "Týn nad Vltavou";
            case 345:
                return "Netolice";
            case 346:
                return "Hořovice";
            case 347:
                return "Kout na Šumavě";
            case 348:
                return "Častolovice";
            case 349:
                return "Hostinné";
            case 350:
                return "Jilemnice";
            case 352:
                return "Černý Důl";
            case 353:
                return "Svoboda nad Úpou";
            case 354:
                return "Smržovka";
            case 356:
                return "Vrbno pod Pradědem";
            case 357:
                return "Malá Morávka";
            case 358:
                return "Židlochovice";
            case 359:
                return "Zlaté Hory";
            case 360:
                return "Karlova Studánka";
            case 361:
                return "Branná";
            case 363:
                return "Hartmanice";
            case 364:
                return "Volary";
            case 365:
                return "Frymburk";
            case 366:
                return "Horní Planá";
            case 367:
                return "Nová Pec";
            // The texts for 368 and 369 also end with a space, which this method returns without
            // trimming.
            case 368:
                return "Šumava - národní park ";
            case 369:
                return "Šumava CHKO ";
            case 370:
                return "Plavy";
            case 371:
                return "Brdy";
            case 372:
                return "Litoměřice";
            case 373:
                return "Roudnice nad Labem";
            case 374:
                return "Teplice";
            case 375:
                return "Duchcov";
            case 376:
                return "Klecany";
            case 377:
                return "Libčice nad Vltavou";
            case 378:
                return "Táborsko";
            case 381:
                return "Doksy";
            case 382:
                return "Přerov nad Labem";
            case 383:
                return "Krajem Polabských muzeí";
            case 384:
                return "Orlík nad Vltavou";
            case 385:
                return "Zvíkovské Podhradí";
            case 386:
                return "Nová Bystřice";
            case 387:
                return "Trasy Jiráskovo koupaliště Náchod";
            case 388:
                return "Jiřetín pod Jedlovou";
            case 389:
                return "Sychrov";
            case 390:
                return "Lokalita Valdštejn";
            case 391:
                return "Stráž pod Ralskem";
            case 392:
                return "Mimoň";
            case 393:
                return "Podralsko";
            case 394:
                return "Zákupy";
            case 395:
                return "Milovice";
            case 396:
                return "Automotodrom Brno - Masarykův okruh";
            case 397:
                return "Břasy";
            case 398:
                return "V1 - Výlety na jedničku";
            case 399:
                return "Potštejn";
            case 400:
                return "Vrbice";
            case 401:
                return "Týniště nad Orlicí";
            case 402:
                return "Hranice v Čechách";
            case 403:
                return "Aš";
            case 404:
                return "Zruč nad Sázavou";
            case 405:
                return "Trasy TvM";
            case 406:
                return "Hospůdka U Mlejna - Hradec Králové";
            case 407:
                return "Vodňany";
            case 408:
                return "Městské lesy - Hradec Králové";
            case 409:
                return "Prošeč";
            case 410:
                return "Humpolec";
            case 411:
                return "Nové Hrady";
            // Id 412 has no case between 411 and 413.
            case 413:
                return "Budislav";
            case 414:
                return "Ostrava";
            case 415:
                return "Dolní Morava";
            case 416:
                return "Frýdlant nad Ostravicí";
            case 417:
                return "Kostelec nad Černými lesy";
            case 418:
                return "Český Brod";
            case 419:
                return "Beskydy CHKO";
            case 420:
                return "Kralupy nad Vltavou";
            case 421:
                return "Středočeský kraj - ČD BIKE";
            case 422:
                return "Praha Staré město pražské";
            case 423:
                return "Praha Josefov";
            case 424:
                return "Praha Hradčany";
            case 425:
                return "Praha Malá Strana";
            case 426:
                return "Praha Nové Město";
            case 427:
                return "Praha Holešovice";
            // Ids 428 to 432 are absent, and 433 to 435 follow directly. Ids 436 to 438 are also
            // absent before 439.
            case 433:
                return "Praha Strašnice";
            case 434:
                return "Praha Braník";
            case 435:
                return "Praha Hodkovičky";
            case 439:
                return "Praha Divoká Šárka";
            case 440:
                return "Máslovice";
            case 441:
                return "Nelahozeves";
            case 443:
                return "Toulovcovy Maštale";
            case 444:
                return "Hotel a restaurace Via Ironia Vysoké Mýto";
            case 445:
                return "Vraclav";
            case 446:
                return "Javořické jeskyně - Javoříčko";
            case 447:
                return "Jihočeský kraj - ČD BIKE";
            case 448:
                return "Bechyně";
            case 449:
                return "Hluboká nad Vltavou";
            case 450:
                return "Veselí nad Lužnicí";
            case 451:
                return "Penzion a restaurace u rozhledny, Kutná Hora";
            case 452:
                return "Úholičky";
            case 454:
                return "Plzeňský kraj - ČD BIKE";
            case 455:
                return "Liberecký kraj - ČD BIKE";
            case 456:
                return "Ústecký kraj - ČD BIKE";
            // Id 453 has no case. From 454 to 467 every listed id returns true in getCityReal.
            case 457:
                return "Karlovarský kraj - ČD BIKE";
            case 458:
                return "Královéhradecký kraj - ČD BIKE";
            case 459:
                return "Pardubický kraj - ČD BIKE";
            case 460:
                return "Hlavní město Praha - ČD BIKE";
            case 461:
                return "Kraj Vysočina - ČD BIKE";
            case 462:
                return "Olomoucký kraj - ČD BIKE";
            // Ids 463 and 464 are missing between 462 and 465, so they return "Ostatní" and false.
            case 465:
                return "Zlínský kraj - ČD BIKE";
            case 466:
                return "Moravskoslezský kraj - ČD BIKE";
            case 467:
                return "Jihomoravský kraj - ČD BIKE";
            case 468:
                return "Hořiněves";
            case 469:
                return "Výlety s Karlem";
            case 471:
                return "RESTAURACE A AUTOCAMP MĚLNÍK - TvM doporučuje";
            case 472:
                return "Tondovy trasy";
            case 473:
                return "Protivín";
            case 476:
                return "Mladá Boleslav";
            case 477:
                return "Štramberk";
            case 484:
                return "Hustopeče";
            // Gaps widen from here: after 484 the next listed ids are 573, 597, 647 and 673, and
            // every id in between returns the default.
            case 573:
                return "Oslavany";
            case 597:
                return "Planá";
            case 647:
                return "Rožmitál pod Třemšínem";
            case 673:
                return "Čebín";
            case 727:
                return "Hradecká kulturní a vzdělávací společnost";
            case 728:
                return "Ranč Šidlovák - Plzeň";
            case 744:
                return "Jince";
            case 747:
                return "3D Planetárium a Techmania - Plzeň";
            // The table jumps from 747 to 1254, so every id from 748 to 1253 returns "Ostatní".
            case 1254:
                return "Tišnov";
            case 1278:
                return "Bílovice nad Svitavou";
            case 1287:
                return "Rosice u Brna";
            // Ids 1290 to 1296 form a consecutive run, and getCityReal returns true for all seven.
            // The text for 1291 differs from the text for 150 only in letter case, so
            // String.equals treats them as different names.
            case 1290:
                return "Okolí Prahy";
            case 1291:
                return "ČESKÝ RÁJ";
            case 1292:
                return "JIŽNÍ ČECHY";
            case 1293:
                return "KRKONOŠE A JIZERSKÉ HORY";
            case 1294:
                return "ŠUMAVA";
            case 1295:
                return "JIŽNÍ MORAVA";
            case 1296:
                return "STŘEDNÍ A VÝCHODNÍ MORAVA";
            case 1303:
                return "Ústecký kraj - tajemná místa v Čechách";
            case 1304:
                return "Liberecký kraj - tajemná místa v Čechách";
            case 1305:
                return "Královéhradecký - tajemná místa v Čechách";
            case 1307:
                return "Pardubický kraj - tajemná místa v Čechách";
            case 1309:
                return "Karlovarský kraj - tajemná místa v Čechách";
            case 1310:
                return "Jihočeský kraj - tajemná místa v Čechách";
            case 1313:
                return "Hlavní město Praha - tajemná místa v Čechách";
            case 1316:
                return "Středočeský kraj - tajemná místa v Čechách";
            case 1319:
                return "Plzeňský kraj - tajemná místa v Čechách";
            case 1321:
                return "Kraj Vysočina - tajemná místa v Čechách";
            case 1326:
                return "Jizerské hory a podhůří - 77 výletů pro děti";
            case 1327:
                return "ČESKÝ RÁJ - 77 výletů pro děti";
            // The texts for 1338, 1339 and 1340 contain two spaces before the dash. Both spaces
            // are part of the returned string.
            case 1338:
                return "Jižní Čechy  - 77 výletů pro děti";
            case 1339:
                return "Krkonoše  - 77 výletů pro děti";
            case 1340:
                return "Okolí Prahy  - 77 výletů pro děti";
            case 1341:
                return "Plzeňsko - 77 výletů pro děti";
            case 1342:
                return "Šumava - 77 výletů pro děti";
            case 1343:
                return "ZOO Brno";
            case 1344:
                return "Škoda Sport Park,  Plzeň";
            case 1346:
                return "Východní Čechy - 77 výletů pro děti";
            case 1347:
                return "STŘEDNÍ POVLTAVÍ - 77 výletů pro děti";
            case 1373:
                return "Mohelnice";
            case 1380:
                return "Nechanice";
            // This text ends with a space, like the ones for 255, 368 and 369.
            case 1384:
                return "Brněnské výstaviště, BVV Brno ";
            case 1386:
                return "Brněnská přehrada, Brno";
            case 1387:
                return "ZNOJEMSKO A PODYJÍ";
            case 1388:
                return "PÁLAVA, LEDNICE A VALTICE";
            case 1389:
                return "PODLUŽÍ A DOLŇÁCKO";
            case 1390:
                return "Brno a okolí - trasy TvM";
            case 1409:
                return "Filharmonie Hradec Králové, o.p.s.";
            case 1412:
                return "Sloup v Čechách";
            case 1418:
                return "Opatovice nad Labem";
            case 1502:
                return "ZOO Olomouc";
            case 1508:
                return "Vlastivědné muzeum Olomouc";
            case 1528:
                return "Jihočeské muzeum v Českých Budějovicích";
            case 1534:
                return "Praha Troja";
            case 1538:
                return "HistoricMoments.cz";
            case 1566:
                return "Praha Modřany";
            case 1616:
                return "Jihomoravské muzeum ve Znojmě";
            case 1629:
                return "Městský obvod Plzeň 3";
            // Id 1644 is the largest listed id, so every id above it returns the default.
            case 1644:
                return "EuroVelo 13";
            // Reached by 0, by negative ids, by every gap and by every id above 1644. The literal
            // has the same text as OTHER but is written out separately.
            default:
                return "Ostatní";
        }
    }
    
    /**
     * Returns the realCity flag for an id from a second switch keyed by ids, separate from
     * getCityName. An id without a case returns false through the default. The int and long
     * constructors call this with the same int they pass to getCityName, and the order of the two
     * calls does not matter because both methods are static and read no fields.
     */
    public static boolean getCityReal(int cityId) {
        // Most cases return false. Example: getCityReal(46) is false, while getCityReal(30) and
        // getCityReal(1291) are true. A false case and a missing case give the same answer, so the
        // flag cannot tell a listed id from an unknown one.
        switch (cityId) {
            // The same six out-of-order ids open this switch as in getCityName, and all six return
            // false, which is also what the default would give.
            case 114: return false;
            case 87: return false;
            case 25: return false;
            case 88: return false;
            case 115: return false;
            case 26: return false;
            case 16:
                return false;
            case 23:
                return false;
            case 3:
                return false;
            case 28:
                return false;
            case 29:
                return false;
            // Id 30 returns true. Ids 3 to 29 that are listed all return false.
            case 30:
                return true;
            case 31:
                return false;
            case 33:
                return false;
            case 34:
                return false;
            case 35:
                return false;
            case 36:
                return false;
            case 37:
                return false;
            case 38:
                return false;
            case 39:
                return false;
            case 40:
                return false;
            case 41:
                return false;
            case 42:
                return false;
            case 43:
                return false;
            case 44:
                return false;
            case 45:
                return false;
            case 46:
                return false;
            case 47:
                return false;
            case 48:
                return false;
            case 49:
                return false;
            case 50:
                return false;
            case 52:
                return false;
            case 53:
                return false;
            case 54:
                return false;
            case 55:
                return false;
            case 56:
                return false;
            case 57:
                return false;
            case 58:
                return false;
            case 59:
                return false;
            case 60:
                return false;
            case 61:
                return false;
            case 62:
                return false;
            case 63:
                return false;
            case 64:
                return false;
            case 65:
                return false;
            case 66:
                return false;
            // Ids 67 and 68 return true, and id 69 returns false again.
            case 67:
                return true;
            case 68:
                return true;
            case 69:
                return false;
            case 71:
                return false;
            case 75:
                return false;
            case 76:
                return false;
            case 77:
                return false;
            case 78:
                return false;
            case 79:
                return false;
            case 83:
                return false;
            case 84:
                return false;
            case 85:
                return false;
            // Ids 91 and 92 both return true, while id 61 above returns false.
            case 91:
                return true;
            case 92:
                return true;
            case 93:
                return false;
            case 94:
                return false;
            case 95:
                return false;
            case 96:
                return false;
            case 97:
                return false;
            case 98:
                return false;
            // Id 99 returns true, and the cases around it from 93 to 101 return false.
            case 99:
                return true;
            case 100:
                return false;
            case 101:
                return false;
            // Id 102 returns true. Ids 103 to 136 that are listed return false.
            case 102:
                return true;
            case 103:
                return false;
            case 104:
                return false;
            case 105:
                return false;
            case 106:
                return false;
            case 107:
                return false;
            case 108:
                return false;
            case 109:
                return false;
            case 110:
                return false;
            case 111:
                return false;
            case 112:
                return false;
            case 122:
                return false;
            case 123:
                return false;
            case 124:
                return false;
            case 125:
                return false;
            case 126:
                return false;
            case 127:
                return false;
            case 128:
                return false;
            case 129:
                return false;
            case 130:
                return false;
            case 131:
                return false;
            case 132:
                return false;
            case 133:
                return false;
            case 134:
                return false;
            case 135:
                return false;
            case 136:
                return false;
            // Id 137 returns true, between 136 and 138, which return false.
            case 137:
                return true;
            case 138:
                return false;
            case 139:
                return false;
            case 140:
                return false;
            case 141:
                return false;
            // Id 142 returns true, and id 143 after it returns false.
            case 142:
                return true;
            case 143:
                return false;
            case 146:
                return false;
            case 148:
                return false;
            case 149:
                return false;
            // Id 150 returns true, and so does id 1291, whose name differs from it only in letter
            // case.
            case 150:
                return true;
            case 151:
                return false;
            case 152:
                return false;
            case 153:
                return false;
            // Id 154 returns true. Its neighbours 153 and 155 return false.
            case 154:
                return true;
            case 155:
                return false;
            case 156:
                return false;
            case 158:
                return false;
            case 159:
                return false;
            case 162:
                return false;
            case 163:
                return false;
            case 165:
                return false;
            case 166:
                return false;
            case 168:
                return false;
            case 170:
                return false;
            // Id 171 returns true. Ids 170 and 172 return false.
            case 171:
                return true;
            case 172:
                return false;
            case 173:
                return false;
            case 174:
                return false;
            case 175:
                return false;
            case 179:
                return false;
            case 180:
                return false;
            case 181:
                return false;
            case 183:
                return false;
            case 184:
                return false;
            case 186:
                return false;
            case 187:
                return false;
            case 188:
                return false;
            case 189:
                return false;
            case 191:
                return false;
            case 192:
                return false;
            case 193:
                return false;
            // Id 194 returns true, followed by 197 and 198, which are also true. Ids 195 and 196
            // are false.
            case 194:
                return true;
            case 195:
                return false;
            case 196:
                return false;
            case 197:
                return true;
            case 198:
                return true;
            case 199:
                return false;
            case 217:
                return false;
            case 221:
                return false;
            case 222:
                return false;
            case 223:
                return false;
            case 224:
                return false;
            case 226:
                return false;
            case 228:
                return false;
            case 229:
                return false;
            // Id 231 returns true, and ids 228 and 229 before it return false.
            case 231:
                return true;
            case 237:
                return false;
            // Id 238 returns true while the adjacent id 237 returns false, so the flag can differ
            // between consecutive ids.
            case 238:
                return true;
            case 239:
                return false;
            case 244:
                return false;
            case 245:
                return false;
            case 246:
                return false;
            case 247:
                return false;
            case 248:
                return false;
            // Id 249 returns true. The other ids from 244 to 256 return false.
            case 249:
                return true;
            case 250:
                return false;
            case 251:
                return false;
            case 252:
                return false;
            case 253:
                return false;
            case 254:
                return false;
            case 255:
                return false;
            case 256:
                return false;
            case 257:
                return false;
            case 258:
                return false;
            case 259:
                return false;
            case 260:
                return false;
            case 261:
                return false;
            case 264:
                return false;
            case 265:
                return false;
            case 266:
                return false;
            case 267:
                return false;
            case 269:
                return false;
            case 270:
                return false;
            case 273:
                return false;
            case 274:
                return false;
            case 275:
                return false;
            case 276:
                return false;
            case 284:
                return false;
            case 285:
                return false;
            case 287:
                return false;
            case 291:
                return false;
            case 292:
                return false;
            case 294:
                return false;
            case 295:
                return false;
            case 296:
                return false;
            case 298:
                return false;
            case 299:
                return false;
            case 302:
                return false;
            case 310:
                return false;
            case 311:
                return false;
            case 312:
                return false;
            case 313:
                return false;
            case 318:
                return false;
            case 321:
                return false;
            case 322:
                return false;
            case 323:
                return false;
            case 325:
                return false;
            case 326:
                return false;
            case 327:
                return false;
            case 330:
                return false;
            case 334:
                return false;
            case 335:
                return false;
            case 337:
                return false;
            case 338:
                return false;
            case 339:
                return false;
            case 340:
                return false;
            case 341:
                return false;
            case 342:
                return false;
            // Id 343 returns true, and ids 342 and 344 return false.
            case 343:
                return true;
            case 344:
                return false;
            case 345:
                return false;
            case 346:
                return false;
            case 347:
                return false;
            case 348:
                return false;
            case 349:
                return false;
            case 350:
                return false;
            case 352:
                return false;
            case 353:
                return false;
            case 354:
                return false;
            case 356:
                return false;
            case 357:
                return false;
            case 358:
                return false;
            case 359:
                return false;
            case 360:
                return false;
            case 361:
                return false;
            case 363:
                return false;
            case 364:
                return false;
            case 365:
                return false;
            case 366:
                return false;
            case 367:
                return false;
            // Ids 368 and 369 return true, and id 370 between them and 371 returns false.
            case 368:
                return true;
            case 369:
                return true;
            case 370:
                return false;
            case 371:
                return true;
            case 372:
                return false;
            case 373:
                return false;
            case 374:
                return false;
            case 375:
                return false;
            case 376:
                return false;
            case 377:
                return false;
            // Id 378 returns true. Ids 383, 387, 390 and 393 below are the next true cases.
            case 378:
                return true;
            case 381:
                return false;
            case 382:
                return false;
            case 383:
                return true;
            case 384:
                return false;
            case 385:
                return false;
            case 386:
                return false;
            case 387:
                return true;
            case 388:
                return false;
            case 389:
                return false;
            case 390:
                return true;
            case 391:
                return false;
            case 392:
                return false;
            case 393:
                return true;
            case 394:
                return false;
            case 395:
                return false;
            // Ids 396 and 398 return true, and id 397 between them returns false.
            case 396:
                return true;
            case 397:
                return false;
            case 398:
                return true;
            case 399:
                return false;
            case 400:
                return false;
            case 401:
                return false;
            case 402:
                return false;
            case 403:
                return false;
            case 404:
                return false;
            // Ids 405 and 406 return true, while ids 407 to 418 that are listed return false.
            case 405:
                return true;
            case 406:
                return true;
            case 407:
                return false;
            case 408:
                return false;
            case 409:
                return false;
            case 410:
                return false;
            case 411:
                return false;
            case 413:
                return false;
            case 414:
                return false;
            case 415:
                return false;
            case 416:
                return false;
            case 417:
                return false;
            case 418:
                return false;
            // Ids 419 and 421 return true, while id 420 and ids 422 to 442 that are listed return
            // false.
            case 419:
                return true;
            case 420:
                return false;
            case 421:
                return true;
            case 422:
                return false;
            case 423:
                return false;
            case 424:
                return false;
            case 425:
                return false;
            case 426:
                return false;
            case 427:
                return false;
            case 433:
                return false;
            case 434:
                return false;
            case 435:
                return false;
            case 439:
                return false;
            case 440:
                return false;
            case 441:
                return false;
            // Ids 443, 444, 446 and 447 return true, and id 445 returns false. The flag changes
            // back and forth across consecutive ids here.
            case 443:
                return true;
            case 444:
                return true;
            case 445:
                return false;
            case 446:
                return true;
            case 447:
                return true;
            case 448:
                return false;
            // Ids 449 and 451 return true, while 448, 450 and 452 return false.
            case 449:
                return true;
            case 450:
                return false;
            case 451:
                return true;
            case 452:
                return false;
            // Every listed id from 454 to 467 returns true. Ids 463 and 464 are absent and get
            // false from the default.
            case 454:
                return true;
            case 455:
                return true;
            case 456:
                return true;
            case 457:
                return true;
            case 458:
                return true;
            case 459:
                return true;
            case 460:
                return true;
            case 461:
                return true;
            case 462:
                return true;
            case 465:
                return true;
            case 466:
                return true;
            case 467:
                return true;
            case 468:
                return false;
            // Ids 469, 471 and 472 return true. Ids 468 and 473 to 673 that are listed return
            // false.
            case 469:
                return true;
            case 471:
                return true;
            case 472:
                return true;
            case 473:
                return false;
            case 476:
                return false;
            case 477:
                return false;
            case 484:
                return false;
            case 573:
                return false;
            case 597:
                return false;
            case 647:
                return false;
            case 673:
                return false;
            // Ids 727, 728 and 747 return true, and id 744 between them returns false.
            case 727:
                return true;
            case 728:
                return true;
            case 744:
                return false;
            case 747:
                return true;
            case 1254:
                return false;
            case 1278:
                return false;
            case 1287:
                return false;
            // Ids 1290 to 1296 all return true. Ids 1254, 1278 and 1287 before them return false.
            case 1290:
                return true;
            case 1291:
                return true;
            case 1292:
                return true;
            case 1293:
                return true;
            case 1294:
                return true;
            case 1295:
                return true;
            case 1296:
                return true;
            // Every listed id from 1303 to 1347 returns true, including 1343 and 1344, which sit
            // inside that block.
            case 1303:
                return true;
            case 1304:
                return true;
            case 1305:
                return true;
            case 1307:
                return true;
            case 1309:
                return true;
            case 1310:
                return true;
            case 1313:
                return true;
            case 1316:
                return true;
            case 1319:
                return true;
            case 1321:
                return true;
            case 1326:
                return true;
            case 1327:
                return true;
            case 1338:
                return true;
            case 1339:
                return true;
            case 1340:
                return true;
            case 1341:
                return true;
            case 1342:
                return true;
            case 1343:
                return true;
            case 1344:
                return true;
            case 1346:
                return true;
            case 1347:
                return true;
            // Ids 1373 and 1380 return false, the same result an unlisted id would get.
            case 1373:
                return false;
            case 1380:
                return false;
            // Ids 1384 to 1389 return true, while id 1390 right after them returns false.
            case 1384:
                return true;
            case 1386:
                return true;
            case 1387:
                return true;
            case 1388:
                return true;
            case 1389:
                return true;
            case 1390:
                return false;
            case 1409:
                return true;
            case 1412:
                return false;
            case 1418:
                return false;
            // Ids 1502, 1508, 1528 and 1538 return true. Ids 1412, 1418, 1534 and 1566 return
            // false.
            case 1502:
                return true;
            case 1508:
                return true;
            case 1528:
                return true;
            case 1534:
                return false;
            case 1538:
                return true;
            case 1566:
                return false;
            // Ids 1616 and 1629 return true. They are the last true cases in the switch.
            case 1616:
                return true;
            case 1629:
                return true;
            // This explicit false gives the same result as the default branch below.
            case 1644:
                return false;
            // Covers 0, negative ids, every gap and every id above 1644, so unknown ids always get
            // realCity false.
            default:
                return false;
        }
    }
}
