/*
 * Holds int ids for drawable resources in com.garbevan. Each value is 2130837504 (hex 7F020000) plus
 * an entry offset, which is the layout Android uses for resource ids. The offsets run from 0 to
 * 1736 and are handed out in character-code order of the field names, where digits sort before
 * underscore and underscore before lowercase letters. Fields given a literal in their declaration
 * are compile-time constants. Twenty fields near the end are blank finals set in the static block,
 * and their values fill the holes left in the sorted run. No two fields share a value.
 */
package com.garbevan;

/**
 * The class is final, so it cannot be subclassed. It declares no constructor, so Java gives it a
 * public no-argument one, but an instance has nothing of its own because every member is static.
 * The dollar sign is a legal identifier character, so Java source refers to this top-level class
 * by the exact name R$drawable.
 */
public final class R$drawable {
	
	/**
	 * This is the lowest value in the class, 2130837504 = 0x7F020000, which is offset 0. Every
	 * other id here equals this base plus its offset; for example, bg_fact_back_c1 below is
	 * 2130837505, offset 1. Because these literals are compile-time constants, Java copies them
	 * into any class that reads them when that class is compiled, so changing a number here does
	 * not reach already compiled readers until they are rebuilt.
	 */
	public final static int androider_ef01_0400_0400 = 2130837504;
	/**
	 * The bg_fact_ run takes offsets 1 through 13 (2130837505 to 2130837517). Inside the run,
	 * entries follow name order: back, centerback, centerfront, front, have, sky. Inserting a new
	 * bg_fact_ name would, under this scheme, shift the offset of every later field by one.
	 */
	public final static int bg_fact_back_c1_0200_0250 = 2130837505;
	public final static int bg_fact_back_c2_0200_0190 = 2130837506;
	public final static int bg_fact_centerback_c1_0200_0250 = 2130837507;
	public final static int bg_fact_centerback_c2_0200_0250 = 2130837508;
	public final static int bg_fact_centerback_c3_0200_0020 = 2130837509;
	public final static int bg_fact_centerfront_c1_0200_0250 = 2130837510;
	public final static int bg_fact_centerfront_c2_0200_0250 = 2130837511;
	public final static int bg_fact_front_c1_0200_0250 = 2130837512;
	public final static int bg_fact_front_c2_0200_0050 = 2130837513;
	public final static int bg_fact_have_fire_0016_0048 = 2130837514;
	/**
	 * The three bg_fact_sky_ entries end at offset 13, and bg_green_back_c1 continues directly at
	 * 14. This shows that ids continue from one prefix to the next with no spacing between groups.
	 */
	public final static int bg_fact_sky_c1_0200_0250 = 2130837515;
	public final static int bg_fact_sky_c2_0200_0250 = 2130837516;
	public final static int bg_fact_sky_c3_0200_0140 = 2130837517;
	/**
	 * The bg_green_ run covers offsets 14 through 24 (2130837518 to 2130837528), eleven fields.
	 * bg_green_front has no c-numbered sibling and still takes the next free offset, 21, between
	 * centerfront_c3 and sky_c1.
	 */
	public final static int bg_green_back_c1_0200_0250 = 2130837518;
	public final static int bg_green_back_c2_0200_0030 = 2130837519;
	public final static int bg_green_centerback_c1_0200_0250 = 2130837520;
	public final static int bg_green_centerback_c2_0200_0250 = 2130837521;
	public final static int bg_green_centerfront_c1_0200_0250 = 2130837522;
	public final static int bg_green_centerfront_c2_0200_0250 = 2130837523;
	public final static int bg_green_centerfront_c3_0200_0140 = 2130837524;
	public final static int bg_green_front_0400_0280 = 2130837525;
	public final static int bg_green_sky_c1_0200_0250 = 2130837526;
	public final static int bg_green_sky_c2_0200_0250 = 2130837527;
	public final static int bg_green_sky_c3_0200_0140 = 2130837528;
	/**
	 * The bg_ice_ run covers offsets 25 through 37 (2130837529 to 2130837541). It sorts before
	 * bg_island_ because the fifth characters compare as 'c' against 's'.
	 */
	public final static int bg_ice_back_0200_0256 = 2130837529;
	public final static int bg_ice_centerback_c1_0200_0250 = 2130837530;
	public final static int bg_ice_centerback_c2_0200_0250 = 2130837531;
	public final static int bg_ice_centerback_c3_0200_0100 = 2130837532;
	public final static int bg_ice_centerfront_c1_0200_0250 = 2130837533;
	public final static int bg_ice_centerfront_c2_0200_0250 = 2130837534;
	public final static int bg_ice_centerfront_c3_0200_0100 = 2130837535;
	public final static int bg_ice_front_c1_0200_0250 = 2130837536;
	public final static int bg_ice_front_c2_0200_0050 = 2130837537;
	public final static int bg_ice_have_snow_0016_0048 = 2130837538;
	public final static int bg_ice_sky_c1_0200_0250 = 2130837539;
	public final static int bg_ice_sky_c2_0200_0250 = 2130837540;
	public final static int bg_ice_sky_c3_0200_0140 = 2130837541;
	/**
	 * bg_island_front stands alone at offset 38 (2130837542). It is the only entry under its
	 * prefix, so there is no run to keep contiguous here.
	 */
	public final static int bg_island_front_0200_0200 = 2130837542;
	/**
	 * The bg_ruins_ run covers offsets 39 through 50 (2130837543 to 2130837554). Both have_
	 * entries, have_leaf at 46 and have_rain at 47, sit between front and sky because 'h' sorts
	 * between 'f' and 's'.
	 */
	public final static int bg_ruins_back_c1_0200_0250 = 2130837543;
	public final static int bg_ruins_back_c2_0200_0030 = 2130837544;
	public final static int bg_ruins_centerback_0200_0200 = 2130837545;
	public final static int bg_ruins_centerfront_c1_0200_0250 = 2130837546;
	public final static int bg_ruins_centerfront_c2_0200_0250 = 2130837547;
	public final static int bg_ruins_centerfront_c3_0200_0140 = 2130837548;
	public final static int bg_ruins_front_0400_0300 = 2130837549;
	public final static int bg_ruins_have_leaf_0016_0048 = 2130837550;
	public final static int bg_ruins_have_rain_0016_0048 = 2130837551;
	public final static int bg_ruins_sky_c1_0200_0250 = 2130837552;
	public final static int bg_ruins_sky_c2_0200_0250 = 2130837553;
	public final static int bg_ruins_sky_c3_0200_0100 = 2130837554;
	/**
	 * bg_ruinsrain_ follows every bg_ruins_ entry because, after the common text "bg_ruins",
	 * underscore (0x5F) sorts before 'r' (0x72). Its four fields take offsets 51 through 54.
	 */
	public final static int bg_ruinsrain_back_c1_0200_0250 = 2130837555;
	public final static int bg_ruinsrain_back_c2_0200_0030 = 2130837556;
	public final static int bg_ruinsrain_sky_c1_0200_0250 = 2130837557;
	public final static int bg_ruinsrain_sky_c2_0200_0250 = 2130837558;
	/**
	 * The bg_snow_ run covers offsets 55 through 65 (2130837559 to 2130837569), eleven fields.
	 */
	public final static int bg_snow_back_c1_0200_0250 = 2130837559;
	public final static int bg_snow_back_c2_0200_0250 = 2130837560;
	public final static int bg_snow_centerback_0200_0256 = 2130837561;
	public final static int bg_snow_centerfront_c1_0200_0250 = 2130837562;
	public final static int bg_snow_centerfront_c2_0200_0230 = 2130837563;
	public final static int bg_snow_front_c1_0200_0250 = 2130837564;
	public final static int bg_snow_front_c2_0200_0070 = 2130837565;
	public final static int bg_snow_have_snow_0016_0048 = 2130837566;
	public final static int bg_snow_sky_c1_0200_0250 = 2130837567;
	public final static int bg_snow_sky_c2_0200_0250 = 2130837568;
	public final static int bg_snow_sky_c3_0200_0140 = 2130837569;
	/**
	 * The bg_snowstorm_ run covers offsets 66 through 71 (2130837570 to 2130837575). It comes
	 * after bg_snow_ for the same reason bg_ruinsrain_ comes after bg_ruins_: underscore sorts
	 * before the 's' of "storm".
	 */
	public final static int bg_snowstorm_back_c1_0200_0250 = 2130837570;
	public final static int bg_snowstorm_back_c2_0200_0250 = 2130837571;
	public final static int bg_snowstorm_back_c3_0200_0200 = 2130837572;
	public final static int bg_snowstorm_sky_c1_0200_0250 = 2130837573;
	public final static int bg_snowstorm_sky_c2_0200_0250 = 2130837574;
	public final static int bg_snowstorm_sky_c3_0200_0140 = 2130837575;
	/**
	 * By name this field belongs here: "bg_t" sorts after "bg_s" and, since underscore sorts
	 * before 'm', before every bgmap_ name. Its value, however, is 2130839240, offset 1736 =
	 * 0x6C8, the highest in the class. The neighbouring run does not leave room for it:
	 * bg_snowstorm_sky_c3 is offset 71 and bgmap_base_01 is offset 72. Anyone computing ids by
	 * position in this file gets the wrong number for this one field.
	 */
	public final static int bg_trans = 2130839240;
	/**
	 * The bgmap_base_ run has thirty fields with name numbers 01 to 30, at offsets 72 through 101
	 * (2130837576 to 2130837605). Here the two-digit name number n maps to offset 71 + n; for
	 * example, _30 gives 101, matching 2130837605.
	 */
	public final static int bgmap_base_01_0060_0080 = 2130837576;
	public final static int bgmap_base_02_0060_0075 = 2130837577;
	public final static int bgmap_base_03_0060_0090 = 2130837578;
	public final static int bgmap_base_04_0060_0090 = 2130837579;
	public final static int bgmap_base_05_0060_0120 = 2130837580;
	public final static int bgmap_base_06_0060_0120 = 2130837581;
	public final static int bgmap_base_07_0060_0120 = 2130837582;
	public final static int bgmap_base_08_0060_0075 = 2130837583;
	public final static int bgmap_base_09_0060_0075 = 2130837584;
	public final static int bgmap_base_10_0060_0150 = 2130837585;
	public final static int bgmap_base_11_0060_0150 = 2130837586;
	public final static int bgmap_base_12_0060_0120 = 2130837587;
	public final static int bgmap_base_13_0060_0120 = 2130837588;
	public final static int bgmap_base_14_0060_0120 = 2130837589;
	public final static int bgmap_base_15_0060_0120 = 2130837590;
	public final static int bgmap_base_16_0060_0090 = 2130837591;
	public final static int bgmap_base_17_0060_0090 = 2130837592;
	public final static int bgmap_base_18_0060_0090 = 2130837593;
	public final static int bgmap_base_19_0060_0090 = 2130837594;
	public final static int bgmap_base_20_0060_0080 = 2130837595;
	public final static int bgmap_base_21_0060_0080 = 2130837596;
	public final static int bgmap_base_22_0060_0080 = 2130837597;
	public final static int bgmap_base_23_0060_0080 = 2130837598;
	public final static int bgmap_base_24_0060_0150 = 2130837599;
	public final static int bgmap_base_25_0060_0150 = 2130837600;
	public final static int bgmap_base_26_0060_0110 = 2130837601;
	public final static int bgmap_base_27_0060_0110 = 2130837602;
	public final static int bgmap_base_28_0060_0110 = 2130837603;
	public final static int bgmap_base_29_0060_0110 = 2130837604;
	public final static int bgmap_base_30_0060_0110 = 2130837605;
	/**
	 * bgmap_black_99 is a single field at offset 102 (2130837606). It lands after base and before
	 * fact because 'l' sorts after 'a' and 'b' before 'f'.
	 */
	public final static int bgmap_black_99_0060_0500 = 2130837606;
	/**
	 * The bgmap_fact_ run covers offsets 103 through 114. Its name numbers skip values (01, 03,
	 * 04, 06 and so on), but its ids do not: bgmap_fact_03 is 2130837608, one above
	 * bgmap_fact_01's 2130837607. The digits in a name therefore cannot be turned into an offset
	 * inside this run.
	 */
	public final static int bgmap_fact_01_0060_0080 = 2130837607;
	public final static int bgmap_fact_03_0060_0090 = 2130837608;
	public final static int bgmap_fact_04_0060_0090 = 2130837609;
	public final static int bgmap_fact_06_0060_0120 = 2130837610;
	public final static int bgmap_fact_07_0060_0120 = 2130837611;
	public final static int bgmap_fact_08_0060_0080 = 2130837612;
	public final static int bgmap_fact_09_0060_0080 = 2130837613;
	public final static int bgmap_fact_22_0060_0080 = 2130837614;
	public final static int bgmap_fact_23_0060_0080 = 2130837615;
	public final static int bgmap_fact_26_0060_0120 = 2130837616;
	public final static int bgmap_fact_27_0060_0120 = 2130837617;
	public final static int bgmap_fact_28_0060_0120 = 2130837618;
	/**
	 * The bgmap_green_ run has fifteen fields at offsets 115 through 129 (2130837619 to
	 * 2130837633), again with gaps in the name numbers but none in the values.
	 */
	public final static int bgmap_green_01_0060_0080 = 2130837619;
	public final static int bgmap_green_03_0060_0090 = 2130837620;
	public final static int bgmap_green_04_0060_0090 = 2130837621;
	public final static int bgmap_green_06_0060_0120 = 2130837622;
	public final static int bgmap_green_07_0060_0120 = 2130837623;
	public final static int bgmap_green_08_0060_0080 = 2130837624;
	public final static int bgmap_green_09_0060_0080 = 2130837625;
	public final static int bgmap_green_20_0060_0080 = 2130837626;
	public final static int bgmap_green_21_0060_0080 = 2130837627;
	public final static int bgmap_green_22_0060_0080 = 2130837628;
	public final static int bgmap_green_23_0060_0080 = 2130837629;
	public final static int bgmap_green_24_0060_0150 = 2130837630;
	public final static int bgmap_green_25_0060_0150 = 2130837631;
	public final static int bgmap_green_26_0060_0110 = 2130837632;
	public final static int bgmap_green_27_0060_0110 = 2130837633;
	/**
	 * The bgmap_ice_ run has ten fields at offsets 130 through 139 (2130837634 to 2130837643).
	 * Name number 22 follows 09 directly, yet the value still goes up by exactly one, from
	 * 2130837639 to 2130837640.
	 */
	public final static int bgmap_ice_01_0060_0080 = 2130837634;
	public final static int bgmap_ice_02_0060_0080 = 2130837635;
	public final static int bgmap_ice_03_0060_0090 = 2130837636;
	public final static int bgmap_ice_04_0060_0090 = 2130837637;
	public final static int bgmap_ice_08_0060_0080 = 2130837638;
	public final static int bgmap_ice_09_0060_0080 = 2130837639;
	public final static int bgmap_ice_22_0060_0080 = 2130837640;
	public final static int bgmap_ice_23_0060_0080 = 2130837641;
	public final static int bgmap_ice_29_0060_0110 = 2130837642;
	public final static int bgmap_ice_30_0060_0110 = 2130837643;
	/**
	 * bgmap_ruins_ is the only bgmap_ group whose name numbers start at 00. Its ten fields hold
	 * offsets 140 through 149, with _00 at 2130837644.
	 */
	public final static int bgmap_ruins_00_0060_0080 = 2130837644;
	public final static int bgmap_ruins_01_0060_0080 = 2130837645;
	public final static int bgmap_ruins_03_0060_0100 = 2130837646;
	public final static int bgmap_ruins_04_0060_0100 = 2130837647;
	public final static int bgmap_ruins_06_0060_0130 = 2130837648;
	public final static int bgmap_ruins_07_0060_0130 = 2130837649;
	public final static int bgmap_ruins_08_0060_0085 = 2130837650;
	public final static int bgmap_ruins_09_0060_0085 = 2130837651;
	public final static int bgmap_ruins_26_0060_0110 = 2130837652;
	public final static int bgmap_ruins_27_0060_0110 = 2130837653;
	/**
	 * The bgmap_snow_ run has eleven fields at offsets 150 through 160 (2130837654 to 2130837664).
	 * It is the last bgmap_ group.
	 */
	public final static int bgmap_snow_01_0060_0080 = 2130837654;
	public final static int bgmap_snow_03_0060_0100 = 2130837655;
	public final static int bgmap_snow_04_0060_0100 = 2130837656;
	public final static int bgmap_snow_08_0060_0080 = 2130837657;
	public final static int bgmap_snow_09_0060_0080 = 2130837658;
	public final static int bgmap_snow_10_0060_0150 = 2130837659;
	public final static int bgmap_snow_11_0060_0150 = 2130837660;
	public final static int bgmap_snow_12_0060_0120 = 2130837661;
	public final static int bgmap_snow_13_0060_0120 = 2130837662;
	public final static int bgmap_snow_14_0060_0120 = 2130837663;
	public final static int bgmap_snow_15_0060_0120 = 2130837664;
	/**
	 * The blue_arrow_ run has thirty fields, ten two-letter codes times three numbers, at offsets
	 * 161 through 190 (2130837665 to 2130837694). The codes follow letter order (bg, br, by, gb,
	 * gr, gy, rb, rg, yb, yg), and each code's three fields are adjacent.
	 */
	public final static int blue_arrow_bg01_0120_0120 = 2130837665;
	public final static int blue_arrow_bg02_0120_0120 = 2130837666;
	public final static int blue_arrow_bg03_0120_0120 = 2130837667;
	public final static int blue_arrow_br01_0120_0120 = 2130837668;
	public final static int blue_arrow_br02_0120_0120 = 2130837669;
	public final static int blue_arrow_br03_0120_0120 = 2130837670;
	public final static int blue_arrow_by01_0120_0120 = 2130837671;
	public final static int blue_arrow_by02_0120_0120 = 2130837672;
	public final static int blue_arrow_by03_0120_0120 = 2130837673;
	public final static int blue_arrow_gb01_0120_0120 = 2130837674;
	public final static int blue_arrow_gb02_0120_0120 = 2130837675;
	public final static int blue_arrow_gb03_0120_0120 = 2130837676;
	public final static int blue_arrow_gr01_0120_0120 = 2130837677;
	public final static int blue_arrow_gr02_0120_0120 = 2130837678;
	public final static int blue_arrow_gr03_0120_0120 = 2130837679;
	public final static int blue_arrow_gy01_0120_0120 = 2130837680;
	public final static int blue_arrow_gy02_0120_0120 = 2130837681;
	public final static int blue_arrow_gy03_0120_0120 = 2130837682;
	public final static int blue_arrow_rb01_0120_0120 = 2130837683;
	public final static int blue_arrow_rb02_0120_0120 = 2130837684;
	public final static int blue_arrow_rb03_0120_0120 = 2130837685;
	public final static int blue_arrow_rg01_0120_0120 = 2130837686;
	public final static int blue_arrow_rg02_0120_0120 = 2130837687;
	public final static int blue_arrow_rg03_0120_0120 = 2130837688;
	public final static int blue_arrow_yb01_0120_0120 = 2130837689;
	public final static int blue_arrow_yb02_0120_0120 = 2130837690;
	public final static int blue_arrow_yb03_0120_0120 = 2130837691;
	public final static int blue_arrow_yg01_0120_0120 = 2130837692;
	public final static int blue_arrow_yg02_0120_0120 = 2130837693;
	public final static int blue_arrow_yg03_0120_0120 = 2130837694;
	/**
	 * The blue_symbol_ run has fifty-four fields at offsets 191 through 244 (2130837695 to
	 * 2130837748). Lettered series (b01–b10, g01–g10, p01–p05, r01–r10) are interleaved with word
	 * names purely by character order; for example, blue_symbol_back falls between b10 and close.
	 */
	public final static int blue_symbol_attack_0080_0080 = 2130837695;
	public final static int blue_symbol_b01_0080_0080 = 2130837696;
	public final static int blue_symbol_b02_0080_0080 = 2130837697;
	public final static int blue_symbol_b03_0080_0080 = 2130837698;
	public final static int blue_symbol_b04_0080_0080 = 2130837699;
	public final static int blue_symbol_b05_0080_0080 = 2130837700;
	public final static int blue_symbol_b06_0080_0080 = 2130837701;
	public final static int blue_symbol_b07_0080_0080 = 2130837702;
	public final static int blue_symbol_b08_0080_0080 = 2130837703;
	public final static int blue_symbol_b09_0080_0080 = 2130837704;
	public final static int blue_symbol_b10_0080_0080 = 2130837705;
	public final static int blue_symbol_back_0080_0080 = 2130837706;
	public final static int blue_symbol_close_0080_0080 = 2130837707;
	public final static int blue_symbol_crack_0080_0080 = 2130837708;
	public final static int blue_symbol_cut_0080_0080 = 2130837709;
	public final static int blue_symbol_eltebex_0080_0080 = 2130837710;
	public final static int blue_symbol_exit_0080_0080 = 2130837711;
	public final static int blue_symbol_force_0080_0080 = 2130837712;
	public final static int blue_symbol_g01_0080_0080 = 2130837713;
	public final static int blue_symbol_g02_0080_0080 = 2130837714;
	public final static int blue_symbol_g03_0080_0080 = 2130837715;
	public final static int blue_symbol_g04_0080_0080 = 2130837716;
	public final static int blue_symbol_g05_0080_0080 = 2130837717;
	public final static int blue_symbol_g06_0080_0080 = 2130837718;
	public final static int blue_symbol_g07_0080_0080 = 2130837719;
	public final static int blue_symbol_g08_0080_0080 = 2130837720;
	public final static int blue_symbol_g09_0080_0080 = 2130837721;
	public final static int blue_symbol_g10_0080_0080 = 2130837722;
	public final static int blue_symbol_homing_0080_0080 = 2130837723;
	public final static int blue_symbol_info_0080_0080 = 2130837724;
	public final static int blue_symbol_left_0080_0080 = 2130837725;
	public final static int blue_symbol_next_0080_0080 = 2130837726;
	public final static int blue_symbol_p01_0080_0080 = 2130837727;
	public final static int blue_symbol_p02_0080_0080 = 2130837728;
	public final static int blue_symbol_p03_0080_0080 = 2130837729;
	public final static int blue_symbol_p04_0080_0080 = 2130837730;
	public final static int blue_symbol_p05_0080_0080 = 2130837731;
	public final static int blue_symbol_play_0080_0080 = 2130837732;
	public final static int blue_symbol_prev_0080_0080 = 2130837733;
	public final static int blue_symbol_r01_0080_0080 = 2130837734;
	public final static int blue_symbol_r02_0080_0080 = 2130837735;
	public final static int blue_symbol_r03_0080_0080 = 2130837736;
	public final static int blue_symbol_r04_0080_0080 = 2130837737;
	public final static int blue_symbol_r05_0080_0080 = 2130837738;
	public final static int blue_symbol_r06_0080_0080 = 2130837739;
	public final static int blue_symbol_r07_0080_0080 = 2130837740;
	public final static int blue_symbol_r08_0080_0080 = 2130837741;
	public final static int blue_symbol_r09_0080_0080 = 2130837742;
	public final static int blue_symbol_r10_0080_0080 = 2130837743;
	public final static int blue_symbol_right_0080_0080 = 2130837744;
	public final static int blue_symbol_smash_0080_0080 = 2130837745;
	public final static int blue_symbol_stamp_0080_0080 = 2130837746;
	public final static int blue_symbol_start_0080_0080 = 2130837747;
	public final static int blue_symbol_up_0080_0080 = 2130837748;
	/**
	 * blue_tile_back is offset 245, and bluetooth_connection on the next line is 246. blue_tile_
	 * sorts first because underscore (0x5F) is below 't' (0x74), even though the second name has
	 * no underscore at that position.
	 */
	public final static int blue_tile_back_0100_0100 = 2130837749;
	public final static int bluetooth_connection = 2130837750;
	/**
	 * The button_ run has seventeen fields at offsets 247 through 263 (2130837751 to 2130837767).
	 * The fourteen two-letter names starting with d and e come first, then movie, multi and test,
	 * each placed by its first differing letter.
	 */
	public final static int button_db_0120_0120 = 2130837751;
	public final static int button_dg_0120_0120 = 2130837752;
	public final static int button_dk_0120_0120 = 2130837753;
	public final static int button_dp_0120_0120 = 2130837754;
	public final static int button_dr_0120_0120 = 2130837755;
	public final static int button_dw_0120_0120 = 2130837756;
	public final static int button_dy_0120_0120 = 2130837757;
	public final static int button_eb_0120_0120 = 2130837758;
	public final static int button_eg_0120_0120 = 2130837759;
	public final static int button_ek_0120_0120 = 2130837760;
	public final static int button_ep_0120_0120 = 2130837761;
	public final static int button_er_0120_0120 = 2130837762;
	public final static int button_ew_0120_0120 = 2130837763;
	public final static int button_ey_0120_0120 = 2130837764;
	public final static int button_movie_0080_0080 = 2130837765;
	public final static int button_multi_0100_0100 = 2130837766;
	public final static int button_test_0120_0120 = 2130837767;
	/**
	 * char01_temp is offset 264 (2130837768). It comes before every char01a_ name because the
	 * underscore after "char01" sorts below 'a'.
	 */
	public final static int char01_temp_0080_0080 = 2130837768;
	/**
	 * The char01a_ run is the largest here: 181 fields at offsets 265 through 445 (2130837769 to
	 * 2130837949). The animation-like numbered names are grouped only because their text matches
	 * up to the digit, not because of any separate grouping mechanism.
	 */
	public final static int char01a_airkick1_0080_0080 = 2130837769;
	public final static int char01a_airkick2_0080_0080 = 2130837770;
	public final static int char01a_airkick3_0080_0080 = 2130837771;
	public final static int char01a_airkick4_0080_0080 = 2130837772;
	public final static int char01a_airkick5_0080_0080 = 2130837773;
	public final static int char01a_airkick6_0080_0080 = 2130837774;
	public final static int char01a_backstep1_0080_0080 = 2130837775;
	public final static int char01a_backstep2_0080_0080 = 2130837776;
	public final static int char01a_bodyblow1_0080_0080 = 2130837777;
	public final static int char01a_bodyblow2_0080_0080 = 2130837778;
	public final static int char01a_bound1_0080_0080 = 2130837779;
	public final static int char01a_bound2_0080_0080 = 2130837780;
	public final static int char01a_centerkick1_0080_0080 = 2130837781;
	public final static int char01a_centerkick2_0080_0080 = 2130837782;
	public final static int char01a_combiup1_0080_0080 = 2130837783;
	public final static int char01a_combiup2_0080_0080 = 2130837784;
	public final static int char01a_combiup3_0080_0080 = 2130837785;
	/**
	 * combiup3b lands between combiup3 and combiup4. After "combiup3", underscore (the next
	 * character in combiup3_) sorts below 'b', and "3b" sorts below "4" because '3' is below '4'.
	 * The resulting values are 2130837785, 2130837786 and 2130837787.
	 */
	public final static int char01a_combiup3b_0080_0080 = 2130837786;
	public final static int char01a_combiup4_0080_0080 = 2130837787;
	public final static int char01a_combiup5_0080_0080 = 2130837788;
	public final static int char01a_combiup6_0080_0080 = 2130837789;
	public final static int char01a_combiup6b_0080_0080 = 2130837790;
	public final static int char01a_counterside1_0080_0080 = 2130837791;
	public final static int char01a_counterside2_0080_0080 = 2130837792;
	public final static int char01a_crack1_0080_0080 = 2130837793;
	public final static int char01a_crack2_0080_0080 = 2130837794;
	public final static int char01a_crack3_0080_0080 = 2130837795;
	public final static int char01a_crack4_0080_0080 = 2130837796;
	public final static int char01a_crack5_0080_0080 = 2130837797;
	public final static int char01a_curveshot1_0080_0080 = 2130837798;
	public final static int char01a_curveshot2_0080_0080 = 2130837799;
	public final static int char01a_damagecenter_0080_0080 = 2130837800;
	public final static int char01a_damagefly_0080_0080 = 2130837801;
	public final static int char01a_damagetop_0080_0080 = 2130837802;
	public final static int char01a_dash_0080_0080 = 2130837803;
	public final static int char01a_down_0080_0080 = 2130837804;
	/**
	 * All exeforce_ entries come before any exeforcerep_ entry because, after "exeforce",
	 * underscore sorts below 'r'. The six exeforce_ fields hold offsets 301 through 306, and the
	 * seven exeforcerep_ fields hold 307 through 313.
	 */
	public final static int char01a_exeforce_01_0080_0080 = 2130837805;
	public final static int char01a_exeforce_02_0080_0080 = 2130837806;
	public final static int char01a_exeforce_03_0080_0080 = 2130837807;
	public final static int char01a_exeforce_04_0080_0080 = 2130837808;
	public final static int char01a_exeforce_05_0080_0080 = 2130837809;
	public final static int char01a_exeforce_06_0080_0080 = 2130837810;
	public final static int char01a_exeforcerep_01_0080_0080 = 2130837811;
	public final static int char01a_exeforcerep_02_0080_0080 = 2130837812;
	public final static int char01a_exeforcerep_03_0080_0080 = 2130837813;
	public final static int char01a_exeforcerep_04_0080_0080 = 2130837814;
	public final static int char01a_exeforcerep_05_0080_0080 = 2130837815;
	public final static int char01a_exeforcerep_06_0080_0080 = 2130837816;
	public final static int char01a_exeforcerep_07_0080_0080 = 2130837817;
	/**
	 * The flontstep fields sort ahead of frontshot because their second letters compare as 'l'
	 * below 'r'. The names are used exactly as written; any code that looks them up by name must
	 * use this spelling.
	 */
	public final static int char01a_flontstep1_0080_0080 = 2130837818;
	public final static int char01a_flontstep2_0080_0080 = 2130837819;
	public final static int char01a_flontstep3_0080_0080 = 2130837820;
	public final static int char01a_frontshot1_0080_0080 = 2130837821;
	public final static int char01a_frontshot2_0080_0080 = 2130837822;
	public final static int char01a_frontshot3_0080_0080 = 2130837823;
	public final static int char01a_frontshot4_0080_0080 = 2130837824;
	public final static int char01a_frontshot5_0080_0080 = 2130837825;
	public final static int char01a_frontshot6_0080_0080 = 2130837826;
	public final static int char01a_frontshot7_0080_0080 = 2130837827;
	public final static int char01a_frontshot8_0080_0080 = 2130837828;
	public final static int char01a_gako1_0080_0080 = 2130837829;
	public final static int char01a_homing1_0080_0080 = 2130837830;
	public final static int char01a_homing2_0080_0080 = 2130837831;
	public final static int char01a_homing3_0080_0080 = 2130837832;
	public final static int char01a_homing4_0080_0080 = 2130837833;
	public final static int char01a_homing5_0080_0080 = 2130837834;
	public final static int char01a_homing6_0080_0080 = 2130837835;
	public final static int char01a_homing7_0080_0080 = 2130837836;
	public final static int char01a_homing8_0080_0080 = 2130837837;
	public final static int char01a_homing9_0080_0080 = 2130837838;
	public final static int char01a_jabpunch_0080_0080 = 2130837839;
	public final static int char01a_jumpdown_0080_0080 = 2130837840;
	public final static int char01a_jumpkick1_0080_0080 = 2130837841;
	public final static int char01a_jumpkick2_0080_0080 = 2130837842;
	public final static int char01a_jumpkick3_0080_0080 = 2130837843;
	public final static int char01a_jumpkick4_0080_0080 = 2130837844;
	public final static int char01a_jumpup_0080_0080 = 2130837845;
	public final static int char01a_knuckle1_0080_0080 = 2130837846;
	public final static int char01a_knuckle2_0080_0080 = 2130837847;
	public final static int char01a_knuckle3_0080_0080 = 2130837848;
	public final static int char01a_leg1_0080_0080 = 2130837849;
	public final static int char01a_leg2_0080_0080 = 2130837850;
	public final static int char01a_leg3_0080_0080 = 2130837851;
	public final static int char01a_leg4_0080_0080 = 2130837852;
	public final static int char01a_leg5_0080_0080 = 2130837853;
	public final static int char01a_leg6_0080_0080 = 2130837854;
	public final static int char01a_middlekick1_0080_0080 = 2130837855;
	public final static int char01a_middlekick2_0080_0080 = 2130837856;
	public final static int char01a_ragingstorm1_0080_0080 = 2130837857;
	public final static int char01a_ragingstorm2_0080_0080 = 2130837858;
	public final static int char01a_ragingstorm3_0080_0080 = 2130837859;
	public final static int char01a_ragingstorm4_0080_0080 = 2130837860;
	public final static int char01a_ragingstorm5_0080_0080 = 2130837861;
	public final static int char01a_ready_0080_0080 = 2130837862;
	public final static int char01a_roll1_0080_0080 = 2130837863;
	public final static int char01a_roll2_0080_0080 = 2130837864;
	public final static int char01a_roll3_0080_0080 = 2130837865;
	public final static int char01a_roll4_0080_0080 = 2130837866;
	public final static int char01a_roll5_0080_0080 = 2130837867;
	public final static int char01a_roll6_0080_0080 = 2130837868;
	public final static int char01a_roll7_0080_0080 = 2130837869;
	public final static int char01a_rollkick1_0080_0080 = 2130837870;
	public final static int char01a_rollkick2_0080_0080 = 2130837871;
	public final static int char01a_rollkick3_0080_0080 = 2130837872;
	public final static int char01a_rollkick4_0080_0080 = 2130837873;
	public final static int char01a_rollkick5_0080_0080 = 2130837874;
	public final static int char01a_rollkick6_0080_0080 = 2130837875;
	public final static int char01a_runcenter_0080_0080 = 2130837876;
	public final static int char01a_runleft1_0080_0080 = 2130837877;
	public final static int char01a_runleft2_0080_0080 = 2130837878;
	public final static int char01a_runright1_0080_0080 = 2130837879;
	public final static int char01a_runright2_0080_0080 = 2130837880;
	public final static int char01a_sliding1_0080_0080 = 2130837881;
	public final static int char01a_smash1_0080_0080 = 2130837882;
	public final static int char01a_smash2_0080_0080 = 2130837883;
	public final static int char01a_smash3_0080_0080 = 2130837884;
	/**
	 * The spincoma fields sit at offsets 381 through 388. The different digits in their name
	 * suffixes have no effect on their ids, which still rise by one per line.
	 */
	public final static int char01a_spincoma1_0120_0080 = 2130837885;
	public final static int char01a_spincoma2_0120_0080 = 2130837886;
	public final static int char01a_spincoma3_0120_0080 = 2130837887;
	public final static int char01a_spincoma4_0120_0080 = 2130837888;
	public final static int char01a_spincoma5_0120_0080 = 2130837889;
	public final static int char01a_spincoma6_0120_0080 = 2130837890;
	public final static int char01a_spincoma7_0120_0080 = 2130837891;
	public final static int char01a_spincoma8_0120_0080 = 2130837892;
	public final static int char01a_spinkick1_0080_0080 = 2130837893;
	public final static int char01a_spinkick2_0080_0080 = 2130837894;
	public final static int char01a_spinkick3_0080_0080 = 2130837895;
	public final static int char01a_spinkick4_0080_0080 = 2130837896;
	public final static int char01a_standby_0080_0080 = 2130837897;
	public final static int char01a_summer1_0080_0080 = 2130837898;
	public final static int char01a_summer2_0080_0080 = 2130837899;
	public final static int char01a_summer3_0080_0080 = 2130837900;
	public final static int char01a_summer4_0080_0080 = 2130837901;
	public final static int char01a_summer5_0080_0080 = 2130837902;
	public final static int char01a_summer6_0080_0080 = 2130837903;
	public final static int char01a_swinghammer1_0080_0080 = 2130837904;
	public final static int char01a_swinghammer2_0080_0080 = 2130837905;
	public final static int char01a_swinghammer3_0080_0080 = 2130837906;
	public final static int char01a_swinghammer4_0080_0080 = 2130837907;
	public final static int char01a_swingupper1_0080_0080 = 2130837908;
	public final static int char01a_swingupper2_0080_0080 = 2130837909;
	public final static int char01a_swingupper3_0080_0080 = 2130837910;
	public final static int char01a_swingupper4_0080_0080 = 2130837911;
	public final static int char01a_swingupper5_0080_0080 = 2130837912;
	public final static int char01a_sword1_0080_0080 = 2130837913;
	public final static int char01a_sword2_0080_0080 = 2130837914;
	public final static int char01a_sword3_0080_0080 = 2130837915;
	public final static int char01a_tempest1_0080_0080 = 2130837916;
	public final static int char01a_tempest2_0080_0080 = 2130837917;
	public final static int char01a_tempest3_0080_0080 = 2130837918;
	public final static int char01a_tempest4_0080_0080 = 2130837919;
	public final static int char01a_tornado1_0080_0080 = 2130837920;
	public final static int char01a_tornado2_0080_0080 = 2130837921;
	public final static int char01a_tornado2b_0080_0080 = 2130837922;
	public final static int char01a_tornado3_0080_0080 = 2130837923;
	public final static int char01a_tornado4_0080_0080 = 2130837924;
	public final static int char01a_tornado5_0080_0080 = 2130837925;
	public final static int char01a_tornado6_0080_0080 = 2130837926;
	public final static int char01a_tornado7_0080_0080 = 2130837927;
	public final static int char01a_tornado8_0080_0080 = 2130837928;
	public final static int char01a_upper1_0080_0080 = 2130837929;
	public final static int char01a_upper2_0080_0080 = 2130837930;
	public final static int char01a_upper3_0080_0080 = 2130837931;
	public final static int char01a_upper4_0080_0080 = 2130837932;
	public final static int char01a_upper5_0080_0080 = 2130837933;
	public final static int char01a_upper6_0080_0080 = 2130837934;
	public final static int char01a_upper7_0080_0080 = 2130837935;
	public final static int char01a_upper8_0080_0080 = 2130837936;
	public final static int char01a_upper9_0080_0080 = 2130837937;
	public final static int char01a_upshot1_0080_0080 = 2130837938;
	public final static int char01a_upshot2_0080_0080 = 2130837939;
	public final static int char01a_upshot3_0080_0080 = 2130837940;
	public final static int char01a_upshot4_0080_0080 = 2130837941;
	public final static int char01a_upshot5_0080_0080 = 2130837942;
	public final static int char01a_upshot6_0080_0080 = 2130837943;
	public final static int char01a_wakeup_0080_0080 = 2130837944;
	public final static int char01a_world01_0080_0080 = 2130837945;
	public final static int char01a_world02_0080_0080 = 2130837946;
	public final static int char01a_world03_0080_0080 = 2130837947;
	public final static int char01a_world04_0080_0080 = 2130837948;
	public final static int char01a_world05_0080_0080 = 2130837949;
	/**
	 * The char01b_ run has 155 fields at offsets 446 through 600 (2130837950 to 2130838104). It
	 * has fewer entries than char01a_: for example, no backstep, jabpunch or run fields appear. So
	 * the same name under a and b does not keep a fixed distance in value. airkick1 differs by
	 * 181, but ready differs by 168 (2130837862 against 2130838030).
	 */
	public final static int char01b_airkick1_0080_0080 = 2130837950;
	public final static int char01b_airkick2_0080_0080 = 2130837951;
	public final static int char01b_airkick3_0080_0080 = 2130837952;
	public final static int char01b_airkick4_0080_0080 = 2130837953;
	public final static int char01b_airkick5_0080_0080 = 2130837954;
	public final static int char01b_airkick6_0080_0080 = 2130837955;
	public final static int char01b_bound1_0080_0080 = 2130837956;
	public final static int char01b_bound2_0080_0080 = 2130837957;
	public final static int char01b_combiup1_0080_0080 = 2130837958;
	public final static int char01b_combiup2_0080_0080 = 2130837959;
	public final static int char01b_combiup3_0080_0080 = 2130837960;
	public final static int char01b_combiup3b_0080_0080 = 2130837961;
	public final static int char01b_combiup4_0080_0080 = 2130837962;
	public final static int char01b_combiup5_0080_0080 = 2130837963;
	public final static int char01b_combiup6_0080_0080 = 2130837964;
	public final static int char01b_combiup6b_0080_0080 = 2130837965;
	public final static int char01b_counterside1_0080_0080 = 2130837966;
	public final static int char01b_counterside2_0080_0080 = 2130837967;
	public final static int char01b_crack1_0080_0080 = 2130837968;
	public final static int char01b_crack2_0080_0080 = 2130837969;
	public final static int char01b_crack3_0080_0080 = 2130837970;
	public final static int char01b_crack4_0080_0080 = 2130837971;
	public final static int char01b_crack5_0080_0080 = 2130837972;
	public final static int char01b_curveshot1_0080_0080 = 2130837973;
	public final static int char01b_curveshot2_0080_0080 = 2130837974;
	public final static int char01b_damagecenter_0080_0080 = 2130837975;
	public final static int char01b_damagefly_0080_0080 = 2130837976;
	public final static int char01b_damagetop_0080_0080 = 2130837977;
	public final static int char01b_dash_0080_0080 = 2130837978;
	public final static int char01b_down_0080_0080 = 2130837979;
	public final static int char01b_exeforce_01_0080_0080 = 2130837980;
	public final static int char01b_exeforce_02_0080_0080 = 2130837981;
	public final static int char01b_exeforce_03_0080_0080 = 2130837982;
	public final static int char01b_exeforce_04_0080_0080 = 2130837983;
	public final static int char01b_exeforce_05_0080_0080 = 2130837984;
	public final static int char01b_exeforce_06_0080_0080 = 2130837985;
	public final static int char01b_exeforcerep_01_0080_0080 = 2130837986;
	public final static int char01b_exeforcerep_02_0080_0080 = 2130837987;
	public final static int char01b_exeforcerep_03_0080_0080 = 2130837988;
	public final static int char01b_exeforcerep_04_0080_0080 = 2130837989;
	public final static int char01b_exeforcerep_05_0080_0080 = 2130837990;
	public final static int char01b_exeforcerep_06_0080_0080 = 2130837991;
	public final static int char01b_exeforcerep_07_0080_0080 = 2130837992;
	public final static int char01b_flontstep1_0080_0080 = 2130837993;
	public final static int char01b_flontstep2_0080_0080 = 2130837994;
	public final static int char01b_frontshot1_0080_0080 = 2130837995;
	public final static int char01b_frontshot2_0080_0080 = 2130837996;
	public final static int char01b_frontshot3_0080_0080 = 2130837997;
	public final static int char01b_frontshot4_0080_0080 = 2130837998;
	public final static int char01b_frontshot5_0080_0080 = 2130837999;
	public final static int char01b_frontshot6_0080_0080 = 2130838000;
	public final static int char01b_frontshot7_0080_0080 = 2130838001;
	public final static int char01b_frontshot8_0080_0080 = 2130838002;
	public final static int char01b_gako1_0080_0080 = 2130838003;
	public final static int char01b_homing1_0080_0080 = 2130838004;
	public final static int char01b_homing2_0080_0080 = 2130838005;
	public final static int char01b_homing3_0080_0080 = 2130838006;
	public final static int char01b_homing4_0080_0080 = 2130838007;
	public final static int char01b_jumpdown_0080_0080 = 2130838008;
	public final static int char01b_jumpkick1_0080_0080 = 2130838009;
	public final static int char01b_jumpkick2_0080_0080 = 2130838010;
	public final static int char01b_jumpkick3_0080_0080 = 2130838011;
	public final static int char01b_jumpkick4_0080_0080 = 2130838012;
	public final static int char01b_jumpup_0080_0080 = 2130838013;
	public final static int char01b_knuckle1_0080_0080 = 2130838014;
	public final static int char01b_knuckle2_0080_0080 = 2130838015;
	public final static int char01b_knuckle3_0080_0080 = 2130838016;
	public final static int char01b_leg1_0080_0080 = 2130838017;
	public final static int char01b_leg2_0080_0080 = 2130838018;
	public final static int char01b_leg3_0080_0080 = 2130838019;
	public final static int char01b_leg4_0080_0080 = 2130838020;
	public final static int char01b_leg5_0080_0080 = 2130838021;
	public final static int char01b_leg6_0080_0080 = 2130838022;
	public final static int char01b_middlekick1_0080_0080 = 2130838023;
	public final static int char01b_middlekick2_0080_0080 = 2130838024;
	public final static int char01b_ragingstorm1_0080_0080 = 2130838025;
	public final static int char01b_ragingstorm2_0080_0080 = 2130838026;
	public final static int char01b_ragingstorm3_0080_0080 = 2130838027;
	public final static int char01b_ragingstorm4_0080_0080 = 2130838028;
	public final static int char01b_ragingstorm5_0080_0080 = 2130838029;
	public final static int char01b_ready_0080_0080 = 2130838030;
	public final static int char01b_rollkick1_0080_0080 = 2130838031;
	public final static int char01b_rollkick2_0080_0080 = 2130838032;
	public final static int char01b_rollkick3_0080_0080 = 2130838033;
	public final static int char01b_rollkick4_0080_0080 = 2130838034;
	public final static int char01b_rollkick5_0080_0080 = 2130838035;
	public final static int char01b_rollkick6_0080_0080 = 2130838036;
	public final static int char01b_sliding1_0080_0080 = 2130838037;
	/**
	 * char01b_smash1 and char01b_smash3 are adjacent at 2130838038 and 2130838039. No smash2 entry
	 * exists under this prefix, so the run stays contiguous across the missing name number.
	 */
	public final static int char01b_smash1_0080_0080 = 2130838038;
	public final static int char01b_smash3_0080_0080 = 2130838039;
	public final static int char01b_spincoma1_0120_0080 = 2130838040;
	public final static int char01b_spincoma2_0120_0080 = 2130838041;
	public final static int char01b_spincoma3_0120_0080 = 2130838042;
	public final static int char01b_spincoma4_0120_0080 = 2130838043;
	public final static int char01b_spincoma5_0120_0080 = 2130838044;
	public final static int char01b_spincoma6_0120_0080 = 2130838045;
	public final static int char01b_spincoma7_0120_0080 = 2130838046;
	public final static int char01b_spincoma8_0120_0080 = 2130838047;
	public final static int char01b_spinkick1_0080_0080 = 2130838048;
	public final static int char01b_spinkick2_0080_0080 = 2130838049;
	public final static int char01b_spinkick3_0080_0080 = 2130838050;
	public final static int char01b_spinkick4_0080_0080 = 2130838051;
	public final static int char01b_standby_0080_0080 = 2130838052;
	public final static int char01b_summer1_0080_0080 = 2130838053;
	public final static int char01b_summer2_0080_0080 = 2130838054;
	public final static int char01b_summer3_0080_0080 = 2130838055;
	public final static int char01b_summer4_0080_0080 = 2130838056;
	public final static int char01b_summer5_0080_0080 = 2130838057;
	public final static int char01b_summer6_0080_0080 = 2130838058;
	public final static int char01b_swinghammer1_0080_0080 = 2130838059;
	public final static int char01b_swinghammer2_0080_0080 = 2130838060;
	public final static int char01b_swinghammer3_0080_0080 = 2130838061;
	public final static int char01b_swinghammer4_0080_0080 = 2130838062;
	public final static int char01b_swingupper1_0080_0080 = 2130838063;
	public final static int char01b_swingupper2_0080_0080 = 2130838064;
	public final static int char01b_swingupper3_0080_0080 = 2130838065;
	public final static int char01b_swingupper4_0080_0080 = 2130838066;
	public final static int char01b_swingupper5_0080_0080 = 2130838067;
	public final static int char01b_sword1_0080_0080 = 2130838068;
	public final static int char01b_sword2_0080_0080 = 2130838069;
	public final static int char01b_sword3_0080_0080 = 2130838070;
	public final static int char01b_tempest1_0080_0080 = 2130838071;
	public final static int char01b_tempest2_0080_0080 = 2130838072;
	public final static int char01b_tempest3_0080_0080 = 2130838073;
	public final static int char01b_tempest4_0080_0080 = 2130838074;
	public final static int char01b_tornado1_0080_0080 = 2130838075;
	public final static int char01b_tornado2_0080_0080 = 2130838076;
	public final static int char01b_tornado2b_0080_0080 = 2130838077;
	public final static int char01b_tornado3_0080_0080 = 2130838078;
	public final static int char01b_tornado4_0080_0080 = 2130838079;
	public final static int char01b_tornado5_0080_0080 = 2130838080;
	public final static int char01b_tornado6_0080_0080 = 2130838081;
	public final static int char01b_tornado7_0080_0080 = 2130838082;
	public final static int char01b_tornado8_0080_0080 = 2130838083;
	public final static int char01b_upper1_0080_0080 = 2130838084;
	public final static int char01b_upper2_0080_0080 = 2130838085;
	public final static int char01b_upper3_0080_0080 = 2130838086;
	public final static int char01b_upper4_0080_0080 = 2130838087;
	public final static int char01b_upper5_0080_0080 = 2130838088;
	public final static int char01b_upper6_0080_0080 = 2130838089;
	public final static int char01b_upper7_0080_0080 = 2130838090;
	public final static int char01b_upper8_0080_0080 = 2130838091;
	public final static int char01b_upper9_0080_0080 = 2130838092;
	public final static int char01b_upshot1_0080_0080 = 2130838093;
	public final static int char01b_upshot2_0080_0080 = 2130838094;
	public final static int char01b_upshot3_0080_0080 = 2130838095;
	public final static int char01b_upshot4_0080_0080 = 2130838096;
	public final static int char01b_upshot5_0080_0080 = 2130838097;
	public final static int char01b_upshot6_0080_0080 = 2130838098;
	public final static int char01b_wakeup_0080_0080 = 2130838099;
	public final static int char01b_world01_0080_0080 = 2130838100;
	public final static int char01b_world02_0080_0080 = 2130838101;
	public final static int char01b_world03_0080_0080 = 2130838102;
	public final static int char01b_world04_0080_0080 = 2130838103;
	public final static int char01b_world05_0080_0080 = 2130838104;
	/**
	 * The char01r_ run has fifty-four fields at offsets 601 through 654 (2130838105 to
	 * 2130838158). It sorts after char01b_ because 'r' is above 'b', and it holds another subset
	 * of names.
	 */
	public final static int char01r_backstep1_0080_0080 = 2130838105;
	public final static int char01r_backstep2_0080_0080 = 2130838106;
	public final static int char01r_bodyblow1_0080_0080 = 2130838107;
	public final static int char01r_bodyblow2_0080_0080 = 2130838108;
	public final static int char01r_bound1_0080_0080 = 2130838109;
	public final static int char01r_bound2_0080_0080 = 2130838110;
	public final static int char01r_centerkick1_0080_0080 = 2130838111;
	public final static int char01r_centerkick2_0080_0080 = 2130838112;
	public final static int char01r_crack1_0080_0080 = 2130838113;
	public final static int char01r_crack2_0080_0080 = 2130838114;
	public final static int char01r_crack3_0080_0080 = 2130838115;
	public final static int char01r_crack4_0080_0080 = 2130838116;
	public final static int char01r_crack5_0080_0080 = 2130838117;
	public final static int char01r_damagecenter_0080_0080 = 2130838118;
	public final static int char01r_damagefly_0080_0080 = 2130838119;
	public final static int char01r_damagetop_0080_0080 = 2130838120;
	public final static int char01r_dash_0080_0080 = 2130838121;
	public final static int char01r_down_0080_0080 = 2130838122;
	public final static int char01r_flontstep1_0080_0080 = 2130838123;
	public final static int char01r_flontstep2_0080_0080 = 2130838124;
	public final static int char01r_flontstep3_0080_0080 = 2130838125;
	public final static int char01r_homing1_0080_0080 = 2130838126;
	public final static int char01r_homing2_0080_0080 = 2130838127;
	public final static int char01r_homing3_0080_0080 = 2130838128;
	public final static int char01r_homing4_0080_0080 = 2130838129;
	public final static int char01r_homing5_0080_0080 = 2130838130;
	public final static int char01r_homing6_0080_0080 = 2130838131;
	public final static int char01r_homing7_0080_0080 = 2130838132;
	public final static int char01r_homing8_0080_0080 = 2130838133;
	public final static int char01r_homing9_0080_0080 = 2130838134;
	public final static int char01r_jabpunch_0080_0080 = 2130838135;
	public final static int char01r_jumpdown_0080_0080 = 2130838136;
	public final static int char01r_jumpup_0080_0080 = 2130838137;
	public final static int char01r_middlekick1_0080_0080 = 2130838138;
	public final static int char01r_middlekick2_0080_0080 = 2130838139;
	public final static int char01r_ready_0080_0080 = 2130838140;
	public final static int char01r_roll1_0080_0080 = 2130838141;
	public final static int char01r_roll2_0080_0080 = 2130838142;
	public final static int char01r_roll3_0080_0080 = 2130838143;
	public final static int char01r_roll4_0080_0080 = 2130838144;
	public final static int char01r_roll5_0080_0080 = 2130838145;
	public final static int char01r_roll6_0080_0080 = 2130838146;
	public final static int char01r_roll7_0080_0080 = 2130838147;
	public final static int char01r_runcenter_0080_0080 = 2130838148;
	public final static int char01r_runleft1_0080_0080 = 2130838149;
	public final static int char01r_runleft2_0080_0080 = 2130838150;
	public final static int char01r_runright1_0080_0080 = 2130838151;
	public final static int char01r_runright2_0080_0080 = 2130838152;
	public final static int char01r_sliding1_0080_0080 = 2130838153;
	public final static int char01r_smash1_0080_0080 = 2130838154;
	public final static int char01r_smash2_0080_0080 = 2130838155;
	public final static int char01r_smash3_0080_0080 = 2130838156;
	public final static int char01r_standby_0080_0080 = 2130838157;
	public final static int char01r_wakeup_0080_0080 = 2130838158;
	/**
	 * The char02_ run has twenty-three fields at offsets 655 through 677 (2130838159 to
	 * 2130838181). From here on, each charNN_ prefix forms one block, and blocks follow numeric
	 * order because the two-digit numbers are zero-padded.
	 */
	public final static int char02_attack1_0080_0080 = 2130838159;
	public final static int char02_attack2_0080_0080 = 2130838160;
	public final static int char02_attack3_0080_0080 = 2130838161;
	public final static int char02_attack4_0080_0080 = 2130838162;
	public final static int char02_bound1_0080_0080 = 2130838163;
	public final static int char02_bound2_0080_0080 = 2130838164;
	public final static int char02_damagecenter_0080_0080 = 2130838165;
	public final static int char02_damagefly_0080_0080 = 2130838166;
	public final static int char02_damagetop_0080_0080 = 2130838167;
	public final static int char02_down_0080_0080 = 2130838168;
	public final static int char02_jumpdown_0080_0080 = 2130838169;
	public final static int char02_jumpup_0080_0080 = 2130838170;
	public final static int char02_ready_0080_0080 = 2130838171;
	public final static int char02_runcenter_0080_0080 = 2130838172;
	public final static int char02_runleft1_0080_0080 = 2130838173;
	public final static int char02_runleft2_0080_0080 = 2130838174;
	public final static int char02_runright1_0080_0080 = 2130838175;
	public final static int char02_runright2_0080_0080 = 2130838176;
	public final static int char02_shot1_0080_0080 = 2130838177;
	public final static int char02_shot2_0080_0080 = 2130838178;
	public final static int char02_shot3_0080_0080 = 2130838179;
	public final static int char02_standby_0080_0080 = 2130838180;
	public final static int char02_wakeup_0080_0080 = 2130838181;
	/**
	 * The char03_ run has twenty-six fields at offsets 678 through 703 (2130838182 to 2130838207).
	 */
	public final static int char03_backstep1_0080_0080 = 2130838182;
	public final static int char03_backstep2_0080_0080 = 2130838183;
	public final static int char03_bound1_0080_0080 = 2130838184;
	public final static int char03_bound2_0080_0080 = 2130838185;
	public final static int char03_damagecenter_0080_0080 = 2130838186;
	public final static int char03_damagefly_0080_0080 = 2130838187;
	public final static int char03_damagetop_0080_0080 = 2130838188;
	public final static int char03_dash_0080_0080 = 2130838189;
	public final static int char03_down_0080_0080 = 2130838190;
	public final static int char03_flontstep1_0080_0080 = 2130838191;
	public final static int char03_flontstep2_0080_0080 = 2130838192;
	public final static int char03_jumpdown_0080_0080 = 2130838193;
	public final static int char03_jumpup_0080_0080 = 2130838194;
	public final static int char03_ready_0080_0080 = 2130838195;
	public final static int char03_runcenter_0080_0080 = 2130838196;
	public final static int char03_runleft1_0080_0080 = 2130838197;
	public final static int char03_runleft2_0080_0080 = 2130838198;
	public final static int char03_runright1_0080_0080 = 2130838199;
	public final static int char03_runright2_0080_0080 = 2130838200;
	public final static int char03_slash1_0080_0080 = 2130838201;
	public final static int char03_slash2_0080_0080 = 2130838202;
	public final static int char03_slash3_0080_0080 = 2130838203;
	public final static int char03_slash4_0080_0080 = 2130838204;
	public final static int char03_slash5_0080_0080 = 2130838205;
	public final static int char03_standby_0080_0080 = 2130838206;
	public final static int char03_wakeup_0080_0080 = 2130838207;
	/**
	 * The char04_ run has twenty-six fields at offsets 704 through 729 (2130838208 to 2130838233).
	 * Its name suffixes differ from char03_, but that has no bearing on the ids.
	 */
	public final static int char04_backstep1_0200_0200 = 2130838208;
	public final static int char04_backstep2_0200_0200 = 2130838209;
	public final static int char04_bound1_0200_0200 = 2130838210;
	public final static int char04_bound2_0200_0200 = 2130838211;
	public final static int char04_damagecenter_0200_0200 = 2130838212;
	public final static int char04_damagefly_0200_0200 = 2130838213;
	public final static int char04_damagetop_0200_0200 = 2130838214;
	public final static int char04_down_0200_0200 = 2130838215;
	public final static int char04_flontstep1_0200_0200 = 2130838216;
	public final static int char04_flontstep2_0200_0200 = 2130838217;
	public final static int char04_jumpdown_0200_0200 = 2130838218;
	public final static int char04_jumpup_0200_0200 = 2130838219;
	public final static int char04_ready_0200_0200 = 2130838220;
	public final static int char04_runcenter_0200_0200 = 2130838221;
	public final static int char04_runleft1_0200_0200 = 2130838222;
	public final static int char04_runleft2_0200_0200 = 2130838223;
	public final static int char04_runright1_0200_0200 = 2130838224;
	public final static int char04_runright2_0200_0200 = 2130838225;
	public final static int char04_shotdown1_0200_0200 = 2130838226;
	public final static int char04_shotdown2_0200_0200 = 2130838227;
	public final static int char04_shotdown3_0200_0200 = 2130838228;
	public final static int char04_shotup1_0200_0200 = 2130838229;
	public final static int char04_shotup2_0200_0200 = 2130838230;
	public final static int char04_shotup3_0200_0200 = 2130838231;
	public final static int char04_standby_0200_0200 = 2130838232;
	public final static int char04_wakeup_0200_0200 = 2130838233;
	/**
	 * The char05_ run has twenty-seven fields at offsets 730 through 756 (2130838234 to
	 * 2130838260).
	 */
	public final static int char05_bound1_0160_0160 = 2130838234;
	public final static int char05_bound2_0160_0160 = 2130838235;
	public final static int char05_damagecenter_0160_0160 = 2130838236;
	public final static int char05_damagefly_0160_0160 = 2130838237;
	public final static int char05_damagetop_0160_0160 = 2130838238;
	public final static int char05_down_0160_0160 = 2130838239;
	public final static int char05_jumpdown_0160_0160 = 2130838240;
	public final static int char05_jumpup_0160_0160 = 2130838241;
	public final static int char05_ready_0160_0160 = 2130838242;
	public final static int char05_roll1_0160_0160 = 2130838243;
	public final static int char05_roll2_0160_0160 = 2130838244;
	public final static int char05_roll3_0160_0160 = 2130838245;
	public final static int char05_roll4_0160_0160 = 2130838246;
	public final static int char05_runcenter_0160_0160 = 2130838247;
	public final static int char05_runleft1_0160_0160 = 2130838248;
	public final static int char05_runleft2_0160_0160 = 2130838249;
	public final static int char05_runright1_0160_0160 = 2130838250;
	public final static int char05_runright2_0160_0160 = 2130838251;
	public final static int char05_standby_0160_0160 = 2130838252;
	public final static int char05_storm1_0160_0160 = 2130838253;
	public final static int char05_storm2_0160_0160 = 2130838254;
	public final static int char05_storm3_0160_0160 = 2130838255;
	public final static int char05_upper1_0160_0160 = 2130838256;
	public final static int char05_upper2_0160_0160 = 2130838257;
	public final static int char05_upper3_0160_0160 = 2130838258;
	public final static int char05_upper4_0160_0160 = 2130838259;
	public final static int char05_wakeup_0160_0160 = 2130838260;
	/**
	 * The char06_ run has twenty-three fields at offsets 757 through 779 (2130838261 to
	 * 2130838283).
	 */
	public final static int char06_bound1_0080_0080 = 2130838261;
	public final static int char06_bound2_0080_0080 = 2130838262;
	public final static int char06_damagecenter_0080_0080 = 2130838263;
	public final static int char06_damagefly_0080_0080 = 2130838264;
	public final static int char06_damagetop_0080_0080 = 2130838265;
	public final static int char06_down_0080_0080 = 2130838266;
	public final static int char06_jumpdown_0080_0080 = 2130838267;
	public final static int char06_jumpup_0080_0080 = 2130838268;
	public final static int char06_punch1_0080_0080 = 2130838269;
	public final static int char06_punch2_0080_0080 = 2130838270;
	public final static int char06_punch3_0080_0080 = 2130838271;
	public final static int char06_ready_0080_0080 = 2130838272;
	public final static int char06_runcenter_0080_0080 = 2130838273;
	public final static int char06_runleft1_0080_0080 = 2130838274;
	public final static int char06_runleft2_0080_0080 = 2130838275;
	public final static int char06_runright1_0080_0080 = 2130838276;
	public final static int char06_runright2_0080_0080 = 2130838277;
	public final static int char06_skykick1_0080_0080 = 2130838278;
	public final static int char06_skykick2_0080_0080 = 2130838279;
	public final static int char06_skykick3_0080_0080 = 2130838280;
	public final static int char06_skykick4_0080_0080 = 2130838281;
	public final static int char06_standby_0080_0080 = 2130838282;
	public final static int char06_wakeup_0080_0080 = 2130838283;
	/**
	 * The char07_ run has twenty-one fields at offsets 780 through 800 (2130838284 to 2130838304).
	 */
	public final static int char07_bound1_0060_0060 = 2130838284;
	public final static int char07_bound2_0060_0060 = 2130838285;
	public final static int char07_damagecenter_0060_0060 = 2130838286;
	public final static int char07_damagefly_0060_0060 = 2130838287;
	public final static int char07_damagetop_0060_0060 = 2130838288;
	public final static int char07_down_0060_0060 = 2130838289;
	public final static int char07_jumpdown_0060_0060 = 2130838290;
	public final static int char07_jumpup_0060_0060 = 2130838291;
	public final static int char07_ready_0060_0060 = 2130838292;
	public final static int char07_runcenter_0060_0060 = 2130838293;
	public final static int char07_runleft1_0060_0060 = 2130838294;
	public final static int char07_runleft2_0060_0060 = 2130838295;
	public final static int char07_runright1_0060_0060 = 2130838296;
	public final static int char07_runright2_0060_0060 = 2130838297;
	public final static int char07_standby_0060_0060 = 2130838298;
	public final static int char07_upper1_0060_0060 = 2130838299;
	public final static int char07_upper2_0060_0060 = 2130838300;
	public final static int char07_upper3_0060_0060 = 2130838301;
	public final static int char07_upper4_0060_0060 = 2130838302;
	public final static int char07_upper5_0060_0060 = 2130838303;
	public final static int char07_wakeup_0060_0060 = 2130838304;
	/**
	 * The char08_ run has twenty-seven fields at offsets 801 through 827 (2130838305 to
	 * 2130838331). dash sorts before dashstart because the underscore after "dash" is below 's'.
	 */
	public final static int char08_bomb1_0160_0160 = 2130838305;
	public final static int char08_bomb2_0160_0160 = 2130838306;
	public final static int char08_bomb3_0160_0160 = 2130838307;
	public final static int char08_bomb4_0160_0160 = 2130838308;
	public final static int char08_bound1_0160_0160 = 2130838309;
	public final static int char08_bound2_0160_0160 = 2130838310;
	public final static int char08_create1_0160_0160 = 2130838311;
	public final static int char08_create2_0160_0160 = 2130838312;
	public final static int char08_create3_0160_0160 = 2130838313;
	public final static int char08_damagecenter_0160_0160 = 2130838314;
	public final static int char08_damagefly_0160_0160 = 2130838315;
	public final static int char08_damagetop_0160_0160 = 2130838316;
	public final static int char08_dash_0160_0160 = 2130838317;
	public final static int char08_dashstart_0160_0160 = 2130838318;
	public final static int char08_down_0160_0160 = 2130838319;
	/**
	 * jumpdown2 (2130838320) and jumpdown3 (2130838321) come before plain jumpdown_ (2130838322)
	 * because digits sort below underscore. A series whose first member has no digit therefore
	 * places that member last, not first.
	 */
	public final static int char08_jumpdown2_0160_0160 = 2130838320;
	public final static int char08_jumpdown3_0160_0160 = 2130838321;
	public final static int char08_jumpdown_0160_0160 = 2130838322;
	public final static int char08_jumpup_0160_0160 = 2130838323;
	public final static int char08_ready_0160_0160 = 2130838324;
	public final static int char08_runcenter_0160_0160 = 2130838325;
	public final static int char08_runleft1_0160_0160 = 2130838326;
	public final static int char08_runleft2_0160_0160 = 2130838327;
	public final static int char08_runright1_0160_0160 = 2130838328;
	public final static int char08_runright2_0160_0160 = 2130838329;
	public final static int char08_standby_0160_0160 = 2130838330;
	public final static int char08_wakeup_0160_0160 = 2130838331;
	/**
	 * The char09_ run has twenty-four fields at offsets 828 through 851 (2130838332 to
	 * 2130838355).
	 */
	public final static int char09_attack1_0060_0060 = 2130838332;
	public final static int char09_attack2_0060_0060 = 2130838333;
	public final static int char09_attack3_0060_0060 = 2130838334;
	public final static int char09_attack4_0060_0060 = 2130838335;
	public final static int char09_bound1_0060_0060 = 2130838336;
	public final static int char09_bound2_0060_0060 = 2130838337;
	public final static int char09_damagecenter_0060_0060 = 2130838338;
	public final static int char09_damagefly_0060_0060 = 2130838339;
	public final static int char09_damagetop_0060_0060 = 2130838340;
	public final static int char09_dash_0060_0060 = 2130838341;
	public final static int char09_dashstart_0060_0060 = 2130838342;
	public final static int char09_down_0060_0060 = 2130838343;
	public final static int char09_jumpdown_0060_0060 = 2130838344;
	public final static int char09_jumpup_0060_0060 = 2130838345;
	public final static int char09_ready_0060_0060 = 2130838346;
	public final static int char09_runcenter_0060_0060 = 2130838347;
	public final static int char09_runleft1_0060_0060 = 2130838348;
	public final static int char09_runleft2_0060_0060 = 2130838349;
	public final static int char09_runright1_0060_0060 = 2130838350;
	public final static int char09_runright2_0060_0060 = 2130838351;
	/**
	 * As with jumpdown above, standby2 and standby3 precede standby_: their ids are 2130838352,
	 * 2130838353 and 2130838354.
	 */
	public final static int char09_standby2_0060_0060 = 2130838352;
	public final static int char09_standby3_0060_0060 = 2130838353;
	public final static int char09_standby_0060_0060 = 2130838354;
	public final static int char09_wakeup_0060_0060 = 2130838355;
	/**
	 * The char10_ run has twenty-two fields at offsets 852 through 873 (2130838356 to 2130838377).
	 */
	public final static int char10_bound1_0080_0080 = 2130838356;
	public final static int char10_bound2_0080_0080 = 2130838357;
	public final static int char10_damagecenter_0080_0080 = 2130838358;
	public final static int char10_damagefly_0080_0080 = 2130838359;
	public final static int char10_damagetop_0080_0080 = 2130838360;
	public final static int char10_down_0080_0080 = 2130838361;
	public final static int char10_jumpdown_0080_0080 = 2130838362;
	public final static int char10_jumpup_0080_0080 = 2130838363;
	public final static int char10_ready_0080_0080 = 2130838364;
	/**
	 * rolling01 to rolling04 use two-digit padding, unlike the single digits of runleft1 and
	 * runright1. The padding only matters for sort order once a series passes nine, as the lockon
	 * and timer fields further down show.
	 */
	public final static int char10_rolling01_0080_0080 = 2130838365;
	public final static int char10_rolling02_0080_0080 = 2130838366;
	public final static int char10_rolling03_0080_0080 = 2130838367;
	public final static int char10_rolling04_0080_0080 = 2130838368;
	public final static int char10_runcenter_0080_0080 = 2130838369;
	public final static int char10_runleft1_0080_0080 = 2130838370;
	public final static int char10_runleft2_0080_0080 = 2130838371;
	public final static int char10_runright1_0080_0080 = 2130838372;
	public final static int char10_runright2_0080_0080 = 2130838373;
	public final static int char10_shot1_0080_0080 = 2130838374;
	public final static int char10_shot2_0080_0080 = 2130838375;
	public final static int char10_standby_0080_0080 = 2130838376;
	public final static int char10_wakeup_0080_0080 = 2130838377;
	/**
	 * The char11_ run has twenty-three fields at offsets 874 through 896 (2130838378 to
	 * 2130838400).
	 */
	public final static int char11_bound1_0140_0140 = 2130838378;
	public final static int char11_bound2_0140_0140 = 2130838379;
	public final static int char11_damagecenter_0140_0140 = 2130838380;
	public final static int char11_damagefly_0140_0140 = 2130838381;
	public final static int char11_damagetop_0140_0140 = 2130838382;
	public final static int char11_down_0140_0140 = 2130838383;
	public final static int char11_hammer1_0140_0140 = 2130838384;
	public final static int char11_hammer2_0140_0140 = 2130838385;
	public final static int char11_hammer3_0140_0140 = 2130838386;
	public final static int char11_hammer4_0140_0140 = 2130838387;
	public final static int char11_jumpdown_0140_0140 = 2130838388;
	public final static int char11_jumpup_0140_0140 = 2130838389;
	public final static int char11_ready_0140_0140 = 2130838390;
	public final static int char11_runcenter_0140_0140 = 2130838391;
	public final static int char11_runleft1_0140_0140 = 2130838392;
	public final static int char11_runleft2_0140_0140 = 2130838393;
	public final static int char11_runright1_0140_0140 = 2130838394;
	public final static int char11_runright2_0140_0140 = 2130838395;
	public final static int char11_standby_0140_0140 = 2130838396;
	public final static int char11_tackle1_0140_0140 = 2130838397;
	public final static int char11_tackle2_0140_0140 = 2130838398;
	public final static int char11_tackle3_0140_0140 = 2130838399;
	public final static int char11_wakeup_0140_0140 = 2130838400;
	/**
	 * The char12_ run has twenty fields at offsets 897 through 916 (2130838401 to 2130838420).
	 */
	public final static int char12_backfire1_0080_0080 = 2130838401;
	public final static int char12_backfire2_0080_0080 = 2130838402;
	public final static int char12_backfire3_0080_0080 = 2130838403;
	public final static int char12_backfire4_0080_0080 = 2130838404;
	public final static int char12_bound1_0080_0080 = 2130838405;
	public final static int char12_bound2_0080_0080 = 2130838406;
	public final static int char12_damagecenter_0080_0080 = 2130838407;
	public final static int char12_damagefly_0080_0080 = 2130838408;
	public final static int char12_damagetop_0080_0080 = 2130838409;
	public final static int char12_down_0080_0080 = 2130838410;
	public final static int char12_jumpdown_0080_0080 = 2130838411;
	public final static int char12_jumpup_0080_0080 = 2130838412;
	public final static int char12_ready_0080_0080 = 2130838413;
	public final static int char12_runcenter_0080_0080 = 2130838414;
	public final static int char12_runleft1_0080_0080 = 2130838415;
	public final static int char12_runleft2_0080_0080 = 2130838416;
	public final static int char12_runright1_0080_0080 = 2130838417;
	public final static int char12_runright2_0080_0080 = 2130838418;
	public final static int char12_standby_0080_0080 = 2130838419;
	public final static int char12_wakeup_0080_0080 = 2130838420;
	/**
	 * The char13_ run has seventeen fields at offsets 917 through 933 (2130838421 to 2130838437).
	 */
	public final static int char13_bound1_0070_0070 = 2130838421;
	public final static int char13_bound2_0070_0070 = 2130838422;
	public final static int char13_damagecenter_0070_0070 = 2130838423;
	public final static int char13_damagefly_0070_0070 = 2130838424;
	public final static int char13_damagetop_0070_0070 = 2130838425;
	public final static int char13_down_0070_0070 = 2130838426;
	public final static int char13_jumpdown_0070_0070 = 2130838427;
	public final static int char13_jumpup_0070_0070 = 2130838428;
	public final static int char13_ready_0070_0070 = 2130838429;
	public final static int char13_runcenter_0070_0070 = 2130838430;
	public final static int char13_runleft1_0070_0070 = 2130838431;
	public final static int char13_runleft2_0070_0070 = 2130838432;
	public final static int char13_runright1_0070_0070 = 2130838433;
	public final static int char13_runright2_0070_0070 = 2130838434;
	public final static int char13_shot_0070_0070 = 2130838435;
	public final static int char13_standby_0070_0070 = 2130838436;
	public final static int char13_wakeup_0070_0070 = 2130838437;
	/**
	 * The char14_ run has twenty fields at offsets 934 through 953 (2130838438 to 2130838457).
	 * jumpdown2 again precedes jumpdown_ because the digit sorts lower.
	 */
	public final static int char14_bound1_0080_0080 = 2130838438;
	public final static int char14_bound2_0080_0080 = 2130838439;
	public final static int char14_damagecenter_0080_0080 = 2130838440;
	public final static int char14_damagefly_0080_0080 = 2130838441;
	public final static int char14_damagetop_0080_0080 = 2130838442;
	public final static int char14_down_0080_0080 = 2130838443;
	public final static int char14_flyattack1_0080_0080 = 2130838444;
	public final static int char14_flyattack2_0080_0080 = 2130838445;
	public final static int char14_flyattack3_0080_0080 = 2130838446;
	public final static int char14_jumpdown2_0080_0080 = 2130838447;
	public final static int char14_jumpdown_0080_0080 = 2130838448;
	public final static int char14_jumpup_0080_0080 = 2130838449;
	public final static int char14_ready_0080_0080 = 2130838450;
	public final static int char14_runcenter_0080_0080 = 2130838451;
	public final static int char14_runleft1_0080_0080 = 2130838452;
	public final static int char14_runleft2_0080_0080 = 2130838453;
	public final static int char14_runright1_0080_0080 = 2130838454;
	public final static int char14_runright2_0080_0080 = 2130838455;
	public final static int char14_standby_0080_0080 = 2130838456;
	public final static int char14_wakeup_0080_0080 = 2130838457;
	/**
	 * The char15_ run has twenty-six fields at offsets 954 through 979 (2130838458 to 2130838483).
	 * jumpdown2, 3 and 4 take 2130838467 to 2130838469, ahead of jumpdown_ at 2130838470.
	 */
	public final static int char15_bound1_0080_0080 = 2130838458;
	public final static int char15_bound2_0080_0080 = 2130838459;
	public final static int char15_damagecenter_0080_0080 = 2130838460;
	public final static int char15_damagefly_0080_0080 = 2130838461;
	public final static int char15_damagetop_0080_0080 = 2130838462;
	public final static int char15_down_0080_0080 = 2130838463;
	public final static int char15_fly1_0080_0080 = 2130838464;
	public final static int char15_fly2_0080_0080 = 2130838465;
	public final static int char15_fly3_0080_0080 = 2130838466;
	public final static int char15_jumpdown2_0080_0080 = 2130838467;
	public final static int char15_jumpdown3_0080_0080 = 2130838468;
	public final static int char15_jumpdown4_0080_0080 = 2130838469;
	public final static int char15_jumpdown_0080_0080 = 2130838470;
	public final static int char15_jumpup_0080_0080 = 2130838471;
	public final static int char15_ready_0080_0080 = 2130838472;
	public final static int char15_runcenter_0080_0080 = 2130838473;
	public final static int char15_runleft1_0080_0080 = 2130838474;
	public final static int char15_runleft2_0080_0080 = 2130838475;
	public final static int char15_runright1_0080_0080 = 2130838476;
	public final static int char15_runright2_0080_0080 = 2130838477;
	public final static int char15_shot1_0080_0080 = 2130838478;
	public final static int char15_shot2_0080_0080 = 2130838479;
	public final static int char15_shot3_0080_0080 = 2130838480;
	public final static int char15_shot4_0080_0080 = 2130838481;
	public final static int char15_standby_0080_0080 = 2130838482;
	public final static int char15_wakeup_0080_0080 = 2130838483;
	/**
	 * The char16_ run has twenty fields at offsets 980 through 999 (2130838484 to 2130838503).
	 * airslash1 to 3 and airwait precede bound because 'a' is lowest.
	 */
	public final static int char16_airslash1_0090_0090 = 2130838484;
	public final static int char16_airslash2_0090_0090 = 2130838485;
	public final static int char16_airslash3_0090_0090 = 2130838486;
	public final static int char16_airwait_0090_0090 = 2130838487;
	public final static int char16_bound1_0090_0090 = 2130838488;
	public final static int char16_bound2_0090_0090 = 2130838489;
	public final static int char16_damagecenter_0090_0090 = 2130838490;
	public final static int char16_damagefly_0090_0090 = 2130838491;
	public final static int char16_damagetop_0090_0090 = 2130838492;
	public final static int char16_down_0090_0090 = 2130838493;
	public final static int char16_jumpdown_0090_0090 = 2130838494;
	public final static int char16_jumpup_0090_0090 = 2130838495;
	public final static int char16_ready_0090_0090 = 2130838496;
	public final static int char16_runcenter_0090_0090 = 2130838497;
	public final static int char16_runleft1_0090_0090 = 2130838498;
	public final static int char16_runleft2_0090_0090 = 2130838499;
	public final static int char16_runright1_0090_0090 = 2130838500;
	public final static int char16_runright2_0090_0090 = 2130838501;
	public final static int char16_standby_0090_0090 = 2130838502;
	public final static int char16_wakeup_0090_0090 = 2130838503;
	/**
	 * char17_standby is offset 1000 (2130838504). The next declared value, eltebex_bound1, is
	 * 2130838506. The skipped 2130838505 is not missing: it belongs to close, which is declared
	 * later without an initializer and set in the static block. By name, "close" sorts between
	 * "char17" and "eltebex", exactly where that value falls.
	 */
	public final static int char17_standby_0080_0640 = 2130838504;
	/**
	 * The eltebex_ run has sixty-seven fields at offsets 1002 through 1068 (2130838506 to
	 * 2130838572). climb sorts before climfall because 'b' is below 'f', and damage precedes
	 * damagecenter because the underscore after "damage" is below 'c'.
	 */
	public final static int eltebex_bound1_0040_0040 = 2130838506;
	public final static int eltebex_bound2_0040_0040 = 2130838507;
	public final static int eltebex_climb1_0040_0040 = 2130838508;
	public final static int eltebex_climb2_0040_0040 = 2130838509;
	public final static int eltebex_climb3_0040_0040 = 2130838510;
	public final static int eltebex_climb4_0040_0040 = 2130838511;
	public final static int eltebex_climb5_0040_0040 = 2130838512;
	public final static int eltebex_climfall1_0040_0040 = 2130838513;
	public final static int eltebex_climfall2_0040_0040 = 2130838514;
	public final static int eltebex_damage_0040_0040 = 2130838515;
	public final static int eltebex_damagecenter_0040_0040 = 2130838516;
	public final static int eltebex_damagefly_0040_0040 = 2130838517;
	public final static int eltebex_damagetop_0040_0040 = 2130838518;
	public final static int eltebex_down_0040_0040 = 2130838519;
	public final static int eltebex_downhead_0040_0040 = 2130838520;
	public final static int eltebex_drill1_0040_0040 = 2130838521;
	public final static int eltebex_drill2_0040_0040 = 2130838522;
	public final static int eltebex_drill3_0040_0040 = 2130838523;
	public final static int eltebex_drill4_0040_0040 = 2130838524;
	public final static int eltebex_drill5_0040_0040 = 2130838525;
	public final static int eltebex_drill6_0040_0040 = 2130838526;
	public final static int eltebex_drill7_0040_0040 = 2130838527;
	public final static int eltebex_drill8_0040_0040 = 2130838528;
	public final static int eltebex_jumpdown_0040_0040 = 2130838529;
	public final static int eltebex_jumpup_0040_0040 = 2130838530;
	public final static int eltebex_oops1_0040_0040 = 2130838531;
	public final static int eltebex_oops2_0040_0040 = 2130838532;
	public final static int eltebex_oops3_0040_0040 = 2130838533;
	public final static int eltebex_oops4_0040_0040 = 2130838534;
	public final static int eltebex_oops5_0040_0040 = 2130838535;
	/**
	 * ready2 (2130838536) precedes ready_ (2130838537), the same digit-before-underscore rule seen
	 * in the charNN_ runs.
	 */
	public final static int eltebex_ready2_0040_0040 = 2130838536;
	public final static int eltebex_ready_0040_0040 = 2130838537;
	public final static int eltebex_roll1_0040_0040 = 2130838538;
	public final static int eltebex_roll2_0040_0040 = 2130838539;
	public final static int eltebex_roll3_0040_0040 = 2130838540;
	public final static int eltebex_roll4_0040_0040 = 2130838541;
	public final static int eltebex_roll5_0040_0040 = 2130838542;
	public final static int eltebex_roll6_0040_0040 = 2130838543;
	public final static int eltebex_roll7_0040_0040 = 2130838544;
	public final static int eltebex_roll8_0040_0040 = 2130838545;
	public final static int eltebex_standby_0040_0040 = 2130838546;
	public final static int eltebex_wakeup_0040_0040 = 2130838547;
	public final static int eltebex_wakeuphead_0040_0040 = 2130838548;
	/**
	 * walk_fly_ entries come before walkcenter because, after "walk", underscore sorts below 'c'.
	 * walkright2 (2130838558) then precedes walldown1 (2130838559) because 'k' is below 'l'.
	 */
	public final static int eltebex_walk_fly_center_0040_0040 = 2130838549;
	public final static int eltebex_walk_fly_left1_0040_0040 = 2130838550;
	public final static int eltebex_walk_fly_left2_0040_0040 = 2130838551;
	public final static int eltebex_walk_fly_right1_0040_0040 = 2130838552;
	public final static int eltebex_walk_fly_right2_0040_0040 = 2130838553;
	public final static int eltebex_walkcenter_0040_0040 = 2130838554;
	public final static int eltebex_walkleft1_0040_0040 = 2130838555;
	public final static int eltebex_walkleft2_0040_0040 = 2130838556;
	public final static int eltebex_walkright1_0040_0040 = 2130838557;
	public final static int eltebex_walkright2_0040_0040 = 2130838558;
	public final static int eltebex_walldown1_0040_0040 = 2130838559;
	public final static int eltebex_walldown2_0040_0040 = 2130838560;
	public final static int eltebex_walldown3_0040_0040 = 2130838561;
	public final static int eltebex_walldown4_0040_0040 = 2130838562;
	public final static int eltebex_walldown5_0040_0040 = 2130838563;
	public final static int eltebex_walldown6_0040_0040 = 2130838564;
	public final static int eltebex_walldown7_0040_0040 = 2130838565;
	public final static int eltebex_wallup1_0040_0040 = 2130838566;
	public final static int eltebex_wallup2_0040_0040 = 2130838567;
	public final static int eltebex_wallup3_0040_0040 = 2130838568;
	public final static int eltebex_wallup4_0040_0040 = 2130838569;
	public final static int eltebex_wallup5_0040_0040 = 2130838570;
	public final static int eltebex_wallup6_0040_0040 = 2130838571;
	public final static int eltebex_wallup7_0040_0040 = 2130838572;
	/**
	 * The three diag_frame_ fields hold offsets 1069 through 1071 (2130838573 to 2130838575).
	 */
	public final static int diag_frame_00_0480_0270 = 2130838573;
	public final static int diag_frame_01_0480_0270 = 2130838574;
	public final static int diag_frame_02_0480_0080 = 2130838575;
	/**
	 * The efblue run has 105 fields at offsets 1072 through 1176 (2130838576 to 2130838680). The
	 * two-digit number after "efblue" orders the sub-runs, and it skips values (04, 08, 12 and
	 * others never appear) while the ids remain consecutive.
	 */
	public final static int efblue01_upper_01_0080_0080 = 2130838576;
	public final static int efblue01_upper_02_0080_0080 = 2130838577;
	public final static int efblue02_sword_01_0240_0080 = 2130838578;
	public final static int efblue02_sword_02_0240_0080 = 2130838579;
	public final static int efblue02_swordupper_01_0120_0120 = 2130838580;
	public final static int efblue02_swordupper_02_0120_0120 = 2130838581;
	public final static int efblue03_frontshot_01_0080_0080 = 2130838582;
	public final static int efblue03_frontshot_02_0080_0080 = 2130838583;
	public final static int efblue05_spin_01_0200_0150 = 2130838584;
	public final static int efblue05_spin_02_0200_0150 = 2130838585;
	public final static int efblue05_spin_03_0200_0150 = 2130838586;
	public final static int efblue05_spin_04_0200_0150 = 2130838587;
	public final static int efblue05_spin_05_0200_0150 = 2130838588;
	public final static int efblue05_spin_06_0200_0150 = 2130838589;
	public final static int efblue05_spin_07_0200_0150 = 2130838590;
	public final static int efblue05_spin_08_0200_0150 = 2130838591;
	public final static int efblue05_spinkick_01_0120_0120 = 2130838592;
	public final static int efblue05_spinkick_02_0120_0120 = 2130838593;
	public final static int efblue05_spinkick_03_0120_0120 = 2130838594;
	public final static int efblue06_swinghammer_01_0320_0320 = 2130838595;
	public final static int efblue06_swinghammer_02_0320_0320 = 2130838596;
	public final static int efblue06_swinghammer_03_0320_0320 = 2130838597;
	public final static int efblue06_swinghammer_04_0320_0320 = 2130838598;
	public final static int efblue06_swinghammer_05_0320_0320 = 2130838599;
	public final static int efblue06_swinghammer_06_0320_0320 = 2130838600;
	public final static int efblue06_swinghammer_07_0320_0320 = 2130838601;
	public final static int efblue06_swinghammer_08_0320_0320 = 2130838602;
	public final static int efblue07_downshot_01_0080_0080 = 2130838603;
	public final static int efblue07_downshot_02_0080_0080 = 2130838604;
	public final static int efblue07_upshot_01_0080_0080 = 2130838605;
	public final static int efblue07_upshot_02_0080_0080 = 2130838606;
	/**
	 * efblue09_circle6 to circle9 use single digits, which sort correctly only because no number
	 * there reaches 10. efblue27 uses circle2, 3 and 5, and the missing 4 leaves no hole in the
	 * values (2130838656 to 2130838658).
	 */
	public final static int efblue09_circle6_0180_0180 = 2130838607;
	public final static int efblue09_circle7_0180_0180 = 2130838608;
	public final static int efblue09_circle8_0180_0180 = 2130838609;
	public final static int efblue09_circle9_0180_0180 = 2130838610;
	public final static int efblue10_gako_01_0120_0120 = 2130838611;
	public final static int efblue10_gako_02_0120_0120 = 2130838612;
	public final static int efblue11_bottomshot_01_0080_0080 = 2130838613;
	public final static int efblue11_bottomshot_02_0080_0080 = 2130838614;
	public final static int efblue11_topshot_01_0080_0080 = 2130838615;
	public final static int efblue11_topshot_02_0080_0080 = 2130838616;
	public final static int efblue13_summer_01_0120_0120 = 2130838617;
	public final static int efblue13_summer_02_0120_0120 = 2130838618;
	public final static int efblue13_summer_03_0180_0180 = 2130838619;
	public final static int efblue13_summer_04_0180_0180 = 2130838620;
	public final static int efblue15_wave_01_0080_0080 = 2130838621;
	public final static int efblue15_wave_02_0080_0080 = 2130838622;
	public final static int efblue15_wave_03_0080_0080 = 2130838623;
	public final static int efblue17_happa_01_0100_0100 = 2130838624;
	public final static int efblue17_happa_02_0100_0100 = 2130838625;
	public final static int efblue17_happa_03_0100_0100 = 2130838626;
	public final static int efblue17_happa_04_0100_0100 = 2130838627;
	public final static int efblue17_happa_05_0100_0100 = 2130838628;
	public final static int efblue19_laser_01_0080_0080 = 2130838629;
	public final static int efblue19_laser_02_0080_0080 = 2130838630;
	public final static int efblue19_laser_03_0080_0080 = 2130838631;
	public final static int efblue19_laser_04_0080_0080 = 2130838632;
	public final static int efblue19_laser_05_0180_0180 = 2130838633;
	public final static int efblue19_laser_06_0180_0180 = 2130838634;
	public final static int efblue21_circle4_0060_0060 = 2130838635;
	public final static int efblue21_circle5_0060_0060 = 2130838636;
	public final static int efblue22_bigshot01_0120_0120 = 2130838637;
	public final static int efblue22_bigshot02_0120_0120 = 2130838638;
	public final static int efblue23_hiwave_01_0080_0120 = 2130838639;
	public final static int efblue23_hiwave_02_0080_0120 = 2130838640;
	public final static int efblue23_hiwave_03_0080_0120 = 2130838641;
	public final static int efblue25_godupper_01_0120_0120 = 2130838642;
	public final static int efblue25_godupper_02_0120_0120 = 2130838643;
	public final static int efblue25_godupper_03_0120_0120 = 2130838644;
	public final static int efblue25_godupper_04_0120_0120 = 2130838645;
	public final static int efblue25_godupper_05_0120_0120 = 2130838646;
	public final static int efblue25_godupper_06_0120_0120 = 2130838647;
	public final static int efblue26_exp01_0256_0256 = 2130838648;
	public final static int efblue26_exp02_0256_0256 = 2130838649;
	public final static int efblue26_exp03_0256_0256 = 2130838650;
	public final static int efblue26_exp04_0256_0256 = 2130838651;
	public final static int efblue26_exp05_0256_0256 = 2130838652;
	public final static int efblue26_exp06_0256_0256 = 2130838653;
	public final static int efblue26_exp07_0256_0256 = 2130838654;
	public final static int efblue26_exp08_0256_0256 = 2130838655;
	public final static int efblue27_circle2_0360_0360 = 2130838656;
	public final static int efblue27_circle3_0360_0360 = 2130838657;
	public final static int efblue27_circle5_0360_0360 = 2130838658;
	public final static int efblue31_fall_01_0100_0100 = 2130838659;
	public final static int efblue31_fall_02_0100_0100 = 2130838660;
	public final static int efblue31_fall_03_0120_0120 = 2130838661;
	public final static int efblue31_fall_04_0120_0120 = 2130838662;
	/**
	 * time_chip01 to time_chip12 take 2130838663 to 2130838674, and the unnumbered time_chip_
	 * comes last at 2130838675 because digits sort below underscore.
	 */
	public final static int efblue33_time_chip01_0060_0060 = 2130838663;
	public final static int efblue33_time_chip02_0060_0060 = 2130838664;
	public final static int efblue33_time_chip03_0060_0060 = 2130838665;
	public final static int efblue33_time_chip04_0060_0060 = 2130838666;
	public final static int efblue33_time_chip05_0060_0060 = 2130838667;
	public final static int efblue33_time_chip06_0060_0060 = 2130838668;
	public final static int efblue33_time_chip07_0060_0060 = 2130838669;
	public final static int efblue33_time_chip08_0060_0060 = 2130838670;
	public final static int efblue33_time_chip09_0060_0060 = 2130838671;
	public final static int efblue33_time_chip10_0060_0060 = 2130838672;
	public final static int efblue33_time_chip11_0060_0060 = 2130838673;
	public final static int efblue33_time_chip12_0060_0060 = 2130838674;
	public final static int efblue33_time_chip_0060_0060 = 2130838675;
	public final static int efblue34_jumpkick1_0080_0080 = 2130838676;
	public final static int efblue39_ragingstorm_01_0180_0180 = 2130838677;
	public final static int efblue39_ragingstorm_02_0180_0180 = 2130838678;
	public final static int efblue39_ragingstorm_03_0180_0180 = 2130838679;
	public final static int efblue39_ragingstorm_04_0180_0180 = 2130838680;
	/**
	 * The eff_ run has fifty-two fields at offsets 1177 through 1228 (2130838681 to 2130838732).
	 * It follows efblue because 'f' is above 'b', and it precedes effect_ because the underscore
	 * after "eff" is below 'e'.
	 */
	public final static int eff_darugasu_01_0080_0080 = 2130838681;
	public final static int eff_dooga_01_0060_0060 = 2130838682;
	public final static int eff_enemy_attack01_0160_0160 = 2130838683;
	public final static int eff_enemy_attack02_0160_0160 = 2130838684;
	public final static int eff_enemy_attack03_0160_0160 = 2130838685;
	public final static int eff_enemy_attack04_0160_0160 = 2130838686;
	public final static int eff_enemy_attack05_0160_0160 = 2130838687;
	public final static int eff_enemy_attack06_0160_0160 = 2130838688;
	public final static int eff_enemy_attack07_0160_0160 = 2130838689;
	public final static int eff_enemy_blast01_0160_0160 = 2130838690;
	public final static int eff_enemy_blast02_0160_0160 = 2130838691;
	public final static int eff_enemy_blast03_0160_0160 = 2130838692;
	public final static int eff_enemy_blast04_0160_0160 = 2130838693;
	public final static int eff_enemy_blast05_0160_0160 = 2130838694;
	public final static int eff_enemy_blast06_0160_0160 = 2130838695;
	/**
	 * eff_flabom_ name numbers jump from 06 to 10 while its values go from 2130838701 straight to
	 * 2130838702.
	 */
	public final static int eff_flabom_01_0060_0060 = 2130838696;
	public final static int eff_flabom_02_0060_0060 = 2130838697;
	public final static int eff_flabom_03_0180_0180 = 2130838698;
	public final static int eff_flabom_04_0180_0180 = 2130838699;
	public final static int eff_flabom_05_0180_0180 = 2130838700;
	public final static int eff_flabom_06_0180_0180 = 2130838701;
	public final static int eff_flabom_10_0256_0256 = 2130838702;
	public final static int eff_flabom_11_0256_0256 = 2130838703;
	public final static int eff_flabom_12_0256_0256 = 2130838704;
	public final static int eff_flabom_13_0256_0256 = 2130838705;
	public final static int eff_flabom_14_0256_0256 = 2130838706;
	public final static int eff_gago_01_0060_0060 = 2130838707;
	public final static int eff_gago_02_0060_0060 = 2130838708;
	public final static int eff_giga_slash1_0180_0180 = 2130838709;
	public final static int eff_giga_slash2_0180_0180 = 2130838710;
	public final static int eff_giga_slash3_0180_0180 = 2130838711;
	public final static int eff_giga_slash4_0180_0180 = 2130838712;
	public final static int eff_giga_slash5_0180_0180 = 2130838713;
	public final static int eff_labo_01_0060_0060 = 2130838714;
	public final static int eff_maruga_shot_01_0060_0060 = 2130838715;
	public final static int eff_maruga_shot_02_0060_0060 = 2130838716;
	public final static int eff_napa_01_0120_0120 = 2130838717;
	public final static int eff_napa_02_0120_0120 = 2130838718;
	public final static int eff_napa_03_0120_0120 = 2130838719;
	public final static int eff_napa_04_0120_0120 = 2130838720;
	public final static int eff_qoo_slash1_0240_0080 = 2130838721;
	public final static int eff_qoo_slash2_0240_0080 = 2130838722;
	public final static int eff_raidou_storm1_0400_0400 = 2130838723;
	public final static int eff_raidou_storm2_0400_0400 = 2130838724;
	public final static int eff_raidou_storm3_0400_0400 = 2130838725;
	public final static int eff_raidou_storm4_0400_0400 = 2130838726;
	public final static int eff_reo_01_0060_0060 = 2130838727;
	public final static int eff_reo_02_0060_0060 = 2130838728;
	public final static int eff_reo_03_0060_0060 = 2130838729;
	public final static int eff_reo_04_0060_0060 = 2130838730;
	public final static int eff_reo_05_0060_0060 = 2130838731;
	public final static int eff_reo_06_0060_0060 = 2130838732;
	/**
	 * The effect_ run has 126 fields at offsets 1229 through 1354 (2130838733 to 2130838858).
	 * effect_blue_dash_07 (2130838753) precedes effect_bluechip (2130838754) because, after
	 * "effect_blue", underscore sorts below 'c'.
	 */
	public final static int effect_airdash01_0120_0120 = 2130838733;
	public final static int effect_airdash02_0120_0120 = 2130838734;
	public final static int effect_airdash03_0120_0120 = 2130838735;
	public final static int effect_blue_airdash01_0120_0120 = 2130838736;
	public final static int effect_blue_airdash02_0120_0120 = 2130838737;
	public final static int effect_blue_airdash03_0120_0120 = 2130838738;
	public final static int effect_blue_cancel_01_0240_0240 = 2130838739;
	public final static int effect_blue_cancel_02_0240_0240 = 2130838740;
	public final static int effect_blue_cancel_03_0240_0240 = 2130838741;
	public final static int effect_blue_cancel_04_0240_0240 = 2130838742;
	public final static int effect_blue_cancel_05_0240_0240 = 2130838743;
	public final static int effect_blue_cancel_06_0240_0240 = 2130838744;
	public final static int effect_blue_cancel_07_0240_0240 = 2130838745;
	public final static int effect_blue_cancel_08_0240_0240 = 2130838746;
	public final static int effect_blue_dash_01_0240_0240 = 2130838747;
	public final static int effect_blue_dash_02_0240_0240 = 2130838748;
	public final static int effect_blue_dash_03_0240_0240 = 2130838749;
	public final static int effect_blue_dash_04_0240_0240 = 2130838750;
	public final static int effect_blue_dash_05_0240_0240 = 2130838751;
	public final static int effect_blue_dash_06_0240_0240 = 2130838752;
	public final static int effect_blue_dash_07_0240_0240 = 2130838753;
	public final static int effect_bluechip_0048_0048 = 2130838754;
	public final static int effect_collide_01_0060_0060 = 2130838755;
	public final static int effect_collide_02_0060_0060 = 2130838756;
	public final static int effect_counter_01_0320_0320 = 2130838757;
	public final static int effect_counter_02_0320_0320 = 2130838758;
	public final static int effect_counter_03_0320_0320 = 2130838759;
	public final static int effect_counter_04_0320_0320 = 2130838760;
	public final static int effect_counter_05_0320_0320 = 2130838761;
	public final static int effect_counter_06_0320_0320 = 2130838762;
	public final static int effect_counter_07_0320_0320 = 2130838763;
	public final static int effect_counter_08_0320_0320 = 2130838764;
	public final static int effect_damage_b51_0240_0240 = 2130838765;
	public final static int effect_damage_b52_0240_0240 = 2130838766;
	public final static int effect_damage_b53_0240_0240 = 2130838767;
	public final static int effect_damage_b54_0240_0240 = 2130838768;
	public final static int effect_damage_b55_0240_0240 = 2130838769;
	public final static int effect_damage_b61_0512_0512 = 2130838770;
	public final static int effect_damage_b62_0512_0512 = 2130838771;
	public final static int effect_damage_b63_0512_0512 = 2130838772;
	public final static int effect_damage_b64_0512_0512 = 2130838773;
	public final static int effect_damage_b65_0512_0512 = 2130838774;
	public final static int effect_damage_b71_0480_0480 = 2130838775;
	public final static int effect_damage_b72_0480_0480 = 2130838776;
	public final static int effect_damage_b73_0480_0480 = 2130838777;
	public final static int effect_damage_b74_0480_0480 = 2130838778;
	public final static int effect_damage_b75_0480_0480 = 2130838779;
	public final static int effect_damage_b81_0240_0240 = 2130838780;
	public final static int effect_damage_b82_0240_0240 = 2130838781;
	public final static int effect_damage_b83_0240_0240 = 2130838782;
	public final static int effect_damage_b84_0240_0240 = 2130838783;
	public final static int effect_damage_b85_0240_0240 = 2130838784;
	public final static int effect_damage_r21_0200_0200 = 2130838785;
	public final static int effect_damage_r22_0200_0200 = 2130838786;
	public final static int effect_damage_r23_0200_0200 = 2130838787;
	public final static int effect_damage_r24_0200_0200 = 2130838788;
	public final static int effect_damage_r25_0200_0200 = 2130838789;
	public final static int effect_damage_r26_0200_0200 = 2130838790;
	public final static int effect_damage_r51_0240_0240 = 2130838791;
	public final static int effect_damage_r52_0240_0240 = 2130838792;
	public final static int effect_damage_r53_0240_0240 = 2130838793;
	public final static int effect_damage_r54_0240_0240 = 2130838794;
	public final static int effect_damage_r55_0240_0240 = 2130838795;
	public final static int effect_damage_r61_0512_0512 = 2130838796;
	public final static int effect_damage_r62_0512_0512 = 2130838797;
	public final static int effect_damage_r63_0512_0512 = 2130838798;
	public final static int effect_damage_r64_0512_0512 = 2130838799;
	public final static int effect_damage_r65_0512_0512 = 2130838800;
	public final static int effect_damage_r71_0480_0480 = 2130838801;
	public final static int effect_damage_r72_0480_0480 = 2130838802;
	public final static int effect_damage_r73_0480_0480 = 2130838803;
	public final static int effect_damage_r74_0480_0480 = 2130838804;
	public final static int effect_damage_r75_0480_0480 = 2130838805;
	public final static int effect_damage_r81_0240_0240 = 2130838806;
	public final static int effect_damage_r82_0240_0240 = 2130838807;
	public final static int effect_damage_r83_0240_0240 = 2130838808;
	public final static int effect_damage_r84_0240_0240 = 2130838809;
	public final static int effect_damage_r85_0240_0240 = 2130838810;
	public final static int effect_expup_l_0048_0048 = 2130838811;
	public final static int effect_expup_n_0048_0048 = 2130838812;
	public final static int effect_expup_s_0048_0048 = 2130838813;
	public final static int effect_force_01_0080_0080 = 2130838814;
	public final static int effect_force_02_0080_0080 = 2130838815;
	public final static int effect_force_03_0080_0080 = 2130838816;
	public final static int effect_force_04_0080_0080 = 2130838817;
	/**
	 * force_01 to 04 precede force_b01 and force_r01 because '0' sorts below both letters.
	 * forceback, forceexp and forceup then follow all of them because the underscore after "force"
	 * sorts below 'b', 'e' and 'u'.
	 */
	public final static int effect_force_b01_0256_0256 = 2130838818;
	public final static int effect_force_b02_0256_0256 = 2130838819;
	public final static int effect_force_b03_0256_0256 = 2130838820;
	public final static int effect_force_r01_0256_0256 = 2130838821;
	public final static int effect_force_r02_0256_0256 = 2130838822;
	public final static int effect_force_r03_0256_0256 = 2130838823;
	public final static int effect_forceback_01_0080_0080 = 2130838824;
	public final static int effect_forceback_02_0080_0080 = 2130838825;
	public final static int effect_forceback_03_0080_0080 = 2130838826;
	public final static int effect_forceback_04_0080_0080 = 2130838827;
	public final static int effect_forceexp_b_0048_0048 = 2130838828;
	public final static int effect_forceexp_g_0048_0048 = 2130838829;
	public final static int effect_forceexp_r_0048_0048 = 2130838830;
	public final static int effect_forceup_0048_0048 = 2130838831;
	public final static int effect_goal_01_0400_0400 = 2130838832;
	public final static int effect_goal_02_0400_0400 = 2130838833;
	public final static int effect_goal_03_0400_0400 = 2130838834;
	public final static int effect_goal_04_0400_0400 = 2130838835;
	public final static int effect_goal_05_0400_0400 = 2130838836;
	public final static int effect_goal_06_0400_0400 = 2130838837;
	public final static int effect_goal_07_0400_0400 = 2130838838;
	public final static int effect_goal_08_0400_0400 = 2130838839;
	public final static int effect_key_0040_0040 = 2130838840;
	public final static int effect_lifeup_0048_0048 = 2130838841;
	/**
	 * The ten zero-padded lockon01 to lockon10 occupy 2130838842 to 2130838851 in numeric order
	 * only because of the padding. lockon_01 comes after all of them, at 2130838852, since digits
	 * sort below underscore.
	 */
	public final static int effect_lockon01_0240_0240 = 2130838842;
	public final static int effect_lockon02_0240_0240 = 2130838843;
	public final static int effect_lockon03_0240_0240 = 2130838844;
	public final static int effect_lockon04_0240_0240 = 2130838845;
	public final static int effect_lockon05_0240_0240 = 2130838846;
	public final static int effect_lockon06_0240_0240 = 2130838847;
	public final static int effect_lockon07_0240_0240 = 2130838848;
	public final static int effect_lockon08_0240_0240 = 2130838849;
	public final static int effect_lockon09_0240_0240 = 2130838850;
	public final static int effect_lockon10_0240_0240 = 2130838851;
	public final static int effect_lockon_01_0050_0050 = 2130838852;
	public final static int effect_smoke_01_0080_0080 = 2130838853;
	public final static int effect_smoke_02_0080_0080 = 2130838854;
	public final static int effect_smoke_03_0080_0080 = 2130838855;
	public final static int effect_smoke_04_0080_0080 = 2130838856;
	public final static int effect_smoke_05_0080_0080 = 2130838857;
	public final static int effect_unkey_0040_0040 = 2130838858;
	/**
	 * The five event_ fields hold offsets 1355 through 1359 (2130838859 to 2130838863).
	 */
	public final static int event_enemyappeared_0425_0425 = 2130838859;
	public final static int event_force_bottom_0100_0240 = 2130838860;
	public final static int event_force_top_0100_0240 = 2130838861;
	public final static int event_stageopen_0425_0425 = 2130838862;
	public final static int event_start01_0425_0425 = 2130838863;
	/**
	 * exterior is offset 1360 (2130838864), placed after event_ because 'x' is above 'v'.
	 */
	public final static int exterior_0256_0256 = 2130838864;
	/**
	 * facebook_icon is offset 1361 (2130838865), the only field with an f prefix.
	 */
	public final static int facebook_icon = 2130838865;
	/**
	 * ic_action_search (1362) and ic_launcher (1363) precede icon (1364) because the underscore
	 * after "ic" sorts below 'o'.
	 */
	public final static int ic_action_search = 2130838866;
	public final static int ic_launcher = 2130838867;
	public final static int icon = 2130838868;
	/**
	 * The ten info_ fields hold offsets 1365 through 1374 (2130838869 to 2130838878).
	 */
	public final static int info_bluestcrest_0080_0080 = 2130838869;
	public final static int info_eltebex_0080_0080 = 2130838870;
	public final static int info_dialog_left_0400_0460 = 2130838871;
	public final static int info_dialog_right_0400_0460 = 2130838872;
	public final static int info_facebook_0080_0080 = 2130838873;
	public final static int info_googleplay_0240_0080 = 2130838874;
	public final static int info_moregames_0080_0080 = 2130838875;
	public final static int info_garbevan_0090_0080 = 2130838876;
	public final static int info_pankiaoff_0090_0080 = 2130838877;
	public final static int info_twitter_0080_0080 = 2130838878;
	/**
	 * item02 is a single field at offset 1375 (2130838879).
	 */
	public final static int item02_0060_0060 = 2130838879;
	/**
	 * The mapedit_ run has sixty-five fields at offsets 1376 through 1440 (2130838880 to
	 * 2130838944). The heal_, key_ and leader_ series each list the same fifteen charNN numbers,
	 * 02 to 16, at consecutive ids. For example, heal_char02 is 2130838888 and key_char02 is
	 * 2130838906, exactly fifteen apart plus three non-series fields between them.
	 */
	public final static int mapedit_allclr_0100_0100 = 2130838880;
	public final static int mapedit_black_0160_0160 = 2130838881;
	public final static int mapedit_del_0100_0100 = 2130838882;
	public final static int mapedit_down_0100_0100 = 2130838883;
	public final static int mapedit_enemy_0100_0100 = 2130838884;
	public final static int mapedit_enter_0100_0100 = 2130838885;
	public final static int mapedit_frame_0060_0480 = 2130838886;
	public final static int mapedit_frame_zoom_0015_0480 = 2130838887;
	public final static int mapedit_heal_char02_standby_0080_0080 = 2130838888;
	public final static int mapedit_heal_char03_standby_0080_0080 = 2130838889;
	public final static int mapedit_heal_char04_standby_0200_0200 = 2130838890;
	public final static int mapedit_heal_char05_standby_0160_0160 = 2130838891;
	public final static int mapedit_heal_char06_standby_0080_0080 = 2130838892;
	public final static int mapedit_heal_char07_standby_0060_0060 = 2130838893;
	public final static int mapedit_heal_char08_standby_0160_0160 = 2130838894;
	public final static int mapedit_heal_char09_standby_0060_0060 = 2130838895;
	public final static int mapedit_heal_char10_standby_0080_0080 = 2130838896;
	public final static int mapedit_heal_char11_standby_0140_0140 = 2130838897;
	public final static int mapedit_heal_char12_standby_0080_0080 = 2130838898;
	public final static int mapedit_heal_char13_standby_0070_0070 = 2130838899;
	public final static int mapedit_heal_char14_standby_0080_0080 = 2130838900;
	public final static int mapedit_heal_char15_standby_0080_0080 = 2130838901;
	public final static int mapedit_heal_char16_standby_0090_0090 = 2130838902;
	public final static int mapedit_ins_0100_0100 = 2130838903;
	public final static int mapedit_itemdown_0100_0100 = 2130838904;
	public final static int mapedit_itemup_0100_0100 = 2130838905;
	public final static int mapedit_key_char02_standby_0080_0080 = 2130838906;
	public final static int mapedit_key_char03_standby_0080_0080 = 2130838907;
	public final static int mapedit_key_char04_standby_0200_0200 = 2130838908;
	public final static int mapedit_key_char05_standby_0160_0160 = 2130838909;
	public final static int mapedit_key_char06_standby_0080_0080 = 2130838910;
	public final static int mapedit_key_char07_standby_0060_0060 = 2130838911;
	public final static int mapedit_key_char08_standby_0160_0160 = 2130838912;
	public final static int mapedit_key_char09_standby_0060_0060 = 2130838913;
	public final static int mapedit_key_char10_standby_0080_0080 = 2130838914;
	public final static int mapedit_key_char11_standby_0140_0140 = 2130838915;
	public final static int mapedit_key_char12_standby_0080_0080 = 2130838916;
	public final static int mapedit_key_char13_standby_0070_0070 = 2130838917;
	public final static int mapedit_key_char14_standby_0080_0080 = 2130838918;
	public final static int mapedit_key_char15_standby_0080_0080 = 2130838919;
	public final static int mapedit_key_char16_standby_0090_0090 = 2130838920;
	public final static int mapedit_leader_char02_stand_0080_0080 = 2130838921;
	public final static int mapedit_leader_char03_stand_0080_0080 = 2130838922;
	public final static int mapedit_leader_char04_stand_0200_0200 = 2130838923;
	public final static int mapedit_leader_char05_stand_0160_0160 = 2130838924;
	public final static int mapedit_leader_char06_stand_0080_0080 = 2130838925;
	public final static int mapedit_leader_char07_stand_0060_0060 = 2130838926;
	public final static int mapedit_leader_char08_stand_0160_0160 = 2130838927;
	public final static int mapedit_leader_char09_stand_0060_0060 = 2130838928;
	public final static int mapedit_leader_char10_stand_0080_0080 = 2130838929;
	public final static int mapedit_leader_char11_stand_0140_0140 = 2130838930;
	public final static int mapedit_leader_char12_stand_0080_0080 = 2130838931;
	public final static int mapedit_leader_char13_stand_0070_0070 = 2130838932;
	public final static int mapedit_leader_char14_stand_0080_0080 = 2130838933;
	public final static int mapedit_leader_char15_stand_0080_0080 = 2130838934;
	public final static int mapedit_leader_char16_stand_0090_0090 = 2130838935;
	/**
	 * left (2130838936) precedes lefting (2130838937) because the underscore after "left" sorts
	 * below 'i'. Both follow the leader_ series because "lef" sorts above "lea".
	 */
	public final static int mapedit_left_0100_0100 = 2130838936;
	public final static int mapedit_lefting_0100_0100 = 2130838937;
	public final static int mapedit_map_0100_0100 = 2130838938;
	public final static int mapedit_object1_0100_0100 = 2130838939;
	public final static int mapedit_object2_0100_0100 = 2130838940;
	public final static int mapedit_right_0100_0100 = 2130838941;
	public final static int mapedit_righting_0100_0100 = 2130838942;
	public final static int mapedit_target_0060_0060 = 2130838943;
	public final static int mapedit_up_0100_0100 = 2130838944;
	/**
	 * The mapitem_ run has twenty-three fields at offsets 1441 through 1463 (2130838945 to
	 * 2130838967). Name number 06 is absent and 16 has eight sub-numbered fields, yet the values
	 * stay consecutive from 05 (2130838949) to 07 (2130838950).
	 */
	public final static int mapitem_01_0060_0060 = 2130838945;
	public final static int mapitem_02_0060_0060 = 2130838946;
	public final static int mapitem_03_0060_0060 = 2130838947;
	public final static int mapitem_04_0060_0060 = 2130838948;
	public final static int mapitem_05_0060_0060 = 2130838949;
	public final static int mapitem_07_0060_0060 = 2130838950;
	public final static int mapitem_08_0060_0060 = 2130838951;
	public final static int mapitem_09_0060_0060 = 2130838952;
	public final static int mapitem_10_0060_0060 = 2130838953;
	public final static int mapitem_11_0060_0060 = 2130838954;
	public final static int mapitem_12_0060_0060 = 2130838955;
	public final static int mapitem_13_0060_0060 = 2130838956;
	public final static int mapitem_14_0060_0060 = 2130838957;
	public final static int mapitem_15_0060_0060 = 2130838958;
	public final static int mapitem_16_01_0060_0060 = 2130838959;
	public final static int mapitem_16_02_0060_0060 = 2130838960;
	public final static int mapitem_16_03_0060_0060 = 2130838961;
	public final static int mapitem_16_04_0060_0060 = 2130838962;
	public final static int mapitem_16_05_0060_0060 = 2130838963;
	public final static int mapitem_16_06_0060_0060 = 2130838964;
	public final static int mapitem_16_07_0060_0060 = 2130838965;
	public final static int mapitem_16_08_0060_0060 = 2130838966;
	public final static int mapitem_17_0060_0060 = 2130838967;
	/**
	 * The mes_ run has fifty-eight fields at offsets 1464 through 1521 (2130838968 to 2130839025).
	 * The thirty select_force_ fields, b01 to r10, take 2130838986 to 2130839015, ten per letter
	 * in b, g, r order.
	 */
	public final static int mes_gamemain_continue_0460_0180 = 2130838968;
	public final static int mes_gamemain_e01_0460_0240 = 2130838969;
	public final static int mes_gamemain_fullver_0460_0240 = 2130838970;
	public final static int mes_gamemain_i01_0460_0240 = 2130838971;
	public final static int mes_gamemain_i02_0460_0240 = 2130838972;
	public final static int mes_gamemain_i03_0460_0240 = 2130838973;
	public final static int mes_gamemain_i04_0460_0240 = 2130838974;
	public final static int mes_gamemain_i05_0460_0240 = 2130838975;
	public final static int mes_gamemain_i06_0460_0240 = 2130838976;
	public final static int mes_gamemain_i07_0460_0240 = 2130838977;
	public final static int mes_gamemain_i08_0460_0240 = 2130838978;
	public final static int mes_gamemain_i09_0460_0240 = 2130838979;
	public final static int mes_gamemain_i10_0460_0240 = 2130838980;
	public final static int mes_gamemain_i13_0460_0240 = 2130838981;
	public final static int mes_gamemain_replayend_0460_0180 = 2130838982;
	public final static int mes_gamemain_return_0460_0180 = 2130838983;
	public final static int mes_review_0460_0180 = 2130838984;
	public final static int mes_sale00_0460_0180 = 2130838985;
	public final static int mes_select_force_b01_0460_0060 = 2130838986;
	public final static int mes_select_force_b02_0460_0060 = 2130838987;
	public final static int mes_select_force_b03_0460_0060 = 2130838988;
	public final static int mes_select_force_b04_0460_0060 = 2130838989;
	public final static int mes_select_force_b05_0460_0060 = 2130838990;
	public final static int mes_select_force_b06_0460_0060 = 2130838991;
	public final static int mes_select_force_b07_0460_0060 = 2130838992;
	public final static int mes_select_force_b08_0460_0060 = 2130838993;
	public final static int mes_select_force_b09_0460_0060 = 2130838994;
	public final static int mes_select_force_b10_0460_0060 = 2130838995;
	public final static int mes_select_force_g01_0460_0060 = 2130838996;
	public final static int mes_select_force_g02_0460_0060 = 2130838997;
	public final static int mes_select_force_g03_0460_0060 = 2130838998;
	public final static int mes_select_force_g04_0460_0060 = 2130838999;
	public final static int mes_select_force_g05_0460_0060 = 2130839000;
	public final static int mes_select_force_g06_0460_0060 = 2130839001;
	public final static int mes_select_force_g07_0460_0060 = 2130839002;
	public final static int mes_select_force_g08_0460_0060 = 2130839003;
	public final static int mes_select_force_g09_0460_0060 = 2130839004;
	public final static int mes_select_force_g10_0460_0060 = 2130839005;
	public final static int mes_select_force_r01_0460_0060 = 2130839006;
	public final static int mes_select_force_r02_0460_0060 = 2130839007;
	public final static int mes_select_force_r03_0460_0060 = 2130839008;
	public final static int mes_select_force_r04_0460_0060 = 2130839009;
	public final static int mes_select_force_r05_0460_0060 = 2130839010;
	public final static int mes_select_force_r06_0460_0060 = 2130839011;
	public final static int mes_select_force_r07_0460_0060 = 2130839012;
	public final static int mes_select_force_r08_0460_0060 = 2130839013;
	public final static int mes_select_force_r09_0460_0060 = 2130839014;
	public final static int mes_select_force_r10_0460_0060 = 2130839015;
	public final static int mes_select_skill_b_0460_0270 = 2130839016;
	public final static int mes_select_skill_g_0460_0270 = 2130839017;
	public final static int mes_select_skill_nt_0460_0270 = 2130839018;
	public final static int mes_select_skill_r_0460_0270 = 2130839019;
	public final static int mes_select_skill_s_0460_0270 = 2130839020;
	public final static int mes_title_end_0460_0180 = 2130839021;
	public final static int mes_title_inherit_0460_0180 = 2130839022;
	public final static int mes_title_web_0460_0180 = 2130839023;
	public final static int mes_trial_0460_0180 = 2130839024;
	public final static int mes_tutorial_0460_0180 = 2130839025;
	/**
	 * The four nc_status_number fields hold offsets 1522 through 1525 (2130839026 to 2130839029).
	 * The bare name sorts first because the underscore before its digits compares lower than the
	 * 'm', 's' and 'w' of middle, small and wide.
	 */
	public final static int nc_status_number_0090_0066 = 2130839026;
	public final static int nc_status_number_middle_0125_0090 = 2130839027;
	public final static int nc_status_number_small_0050_0033 = 2130839028;
	public final static int nc_status_number_wide_0250_0180 = 2130839029;
	/**
	 * number_0270_0020 is offset 1526 (2130839030). The next declared value is 2130839032, because
	 * 2130839031 belongs to pn_achievement_point_icon, which is set in the static block and sorts
	 * ahead of pn_alart.
	 */
	public final static int number_0270_0020 = 2130839030;
	/**
	 * From here through the pn_splash_ fields, the literal values skip several numbers. Each
	 * skipped value belongs to one of the static-block fields, so the literals alone cannot be
	 * used to count how many pn_ ids exist.
	 */
	public final static int pn_alart_background_image = 2130839032;
	public final static int pn_background_image = 2130839033;
	public final static int pn_background_image_portrait = 2130839034;
	public final static int pn_dashboard_header_garbevan_icon = 2130839035;
	/**
	 * The fourteen pn_default_button_ fields hold offsets 1532 through 1545 (2130839036 to
	 * 2130839049). disabled sorts ahead of green because 'd' is below 'g', and green_red follows
	 * green_over because 'r' is above 'o'.
	 */
	public final static int pn_default_button_blue = 2130839036;
	public final static int pn_default_button_blue_off = 2130839037;
	public final static int pn_default_button_blue_on = 2130839038;
	public final static int pn_default_button_blue_over = 2130839039;
	public final static int pn_default_button_disabled = 2130839040;
	public final static int pn_default_button_green = 2130839041;
	public final static int pn_default_button_green_disabled = 2130839042;
	public final static int pn_default_button_green_off = 2130839043;
	public final static int pn_default_button_green_on = 2130839044;
	public final static int pn_default_button_green_over = 2130839045;
	public final static int pn_default_button_green_red = 2130839046;
	public final static int pn_default_button_green_red_off = 2130839047;
	public final static int pn_default_button_green_red_on = 2130839048;
	public final static int pn_default_button_green_red_over = 2130839049;
	/**
	 * pn_dismiss_button is 2130839051. The skipped 2130839050 is pn_default_user_icon, which sorts
	 * after every pn_default_button_ name because 'u' is above 'b'.
	 */
	public final static int pn_dismiss_button = 2130839051;
	/**
	 * pn_home_button is 2130839053. The skipped 2130839052 is pn_grade_icon_small, which sorts
	 * between "pn_dismiss" and "pn_home".
	 */
	public final static int pn_home_button = 2130839053;
	/**
	 * pn_navigation_bar_background_image is 2130839055. The skipped 2130839054 is pn_icon, which
	 * sorts after "pn_home" and before "pn_navigation".
	 */
	public final static int pn_navigation_bar_background_image = 2130839055;
	/**
	 * The three pn_notification_ fields here take 2130839056 to 2130839058, and the image_port
	 * field follows plain image because the underscore after "image" is below nothing else in that
	 * position. The next value, 2130839059, is pn_notification_garbevan_icon, which sorts after
	 * grade_icon because 'p' is above 'g'.
	 */
	public final static int pn_notification_background_image = 2130839056;
	public final static int pn_notification_background_image_port = 2130839057;
	public final static int pn_notification_grade_icon = 2130839058;
	/**
	 * The two pn_splash_ fields hold 2130839060 and 2130839061. The fourteen values 2130839062 to
	 * 2130839075 that follow belong to the pn_timer_ fields set in the static block, so
	 * result_bar_ on the next line starts at 2130839076.
	 */
	public final static int pn_splash_dismiss_button50 = 2130839060;
	public final static int pn_splash_image_frame300x200 = 2130839061;
	/**
	 * The result_ run has thirty-nine fields at offsets 1572 through 1610 (2130839076 to
	 * 2130839114). result_frame_0110 precedes result_frame_resultexp because '0' sorts below 'r'.
	 */
	public final static int result_bar_0300_0040 = 2130839076;
	public final static int result_bt_roll1_0120_0120 = 2130839077;
	public final static int result_bt_roll2_0120_0120 = 2130839078;
	public final static int result_bt_roll3_0120_0120 = 2130839079;
	public final static int result_bt_roll4_0120_0120 = 2130839080;
	public final static int result_bt_roll5_0120_0120 = 2130839081;
	public final static int result_bt_roll6_0120_0120 = 2130839082;
	public final static int result_bt_roll7_0120_0120 = 2130839083;
	public final static int result_bt_roll8_0120_0120 = 2130839084;
	public final static int result_cross01_0425_0425 = 2130839085;
	public final static int result_force_0502_0480 = 2130839086;
	public final static int result_forceget_b_0502_0024 = 2130839087;
	public final static int result_forceget_g_0502_0024 = 2130839088;
	public final static int result_forceget_r_0502_0024 = 2130839089;
	public final static int result_forceget_w1_0502_0024 = 2130839090;
	public final static int result_forceget_w2_0502_0024 = 2130839091;
	public final static int result_forceget_w3_0502_0024 = 2130839092;
	public final static int result_frame_0110_0110 = 2130839093;
	public final static int result_frame_resultexp_0400_0020 = 2130839094;
	public final static int result_frame_resultexpmax_0400_0020 = 2130839095;
	public final static int result_levelup_0480_0060 = 2130839096;
	public final static int result_levelup_flash_0480_0060 = 2130839097;
	/**
	 * The sixteen zero-padded lvlupef_ fields take 2130839098 to 2130839113 in numeric order.
	 * Without the padding, 10 to 16 would sort between 1 and 2.
	 */
	public final static int result_lvlupef_01_0512_0512 = 2130839098;
	public final static int result_lvlupef_02_0512_0512 = 2130839099;
	public final static int result_lvlupef_03_0512_0512 = 2130839100;
	public final static int result_lvlupef_04_0512_0512 = 2130839101;
	public final static int result_lvlupef_05_0512_0512 = 2130839102;
	public final static int result_lvlupef_06_0512_0512 = 2130839103;
	public final static int result_lvlupef_07_0512_0512 = 2130839104;
	public final static int result_lvlupef_08_0512_0512 = 2130839105;
	public final static int result_lvlupef_09_0512_0512 = 2130839106;
	public final static int result_lvlupef_10_0512_0512 = 2130839107;
	public final static int result_lvlupef_11_0512_0512 = 2130839108;
	public final static int result_lvlupef_12_0512_0512 = 2130839109;
	public final static int result_lvlupef_13_0512_0512 = 2130839110;
	public final static int result_lvlupef_14_0512_0512 = 2130839111;
	public final static int result_lvlupef_15_0512_0512 = 2130839112;
	public final static int result_lvlupef_16_0512_0512 = 2130839113;
	public final static int result_replay_0080_0080 = 2130839114;
	/**
	 * resume is offset 1611 (2130839115). It comes after every result_ name because "resu" sorts
	 * above "resul", with 'm' above 'l'.
	 */
	public final static int resume_0240_0240 = 2130839115;
	/**
	 * The four screen_ fields hold offsets 1612 through 1615 (2130839116 to 2130839119).
	 */
	public final static int screen_fade_black_0160_0160 = 2130839116;
	public final static int screen_fade_white_0160_0160 = 2130839117;
	public final static int screen_stageclear_0500_0128 = 2130839118;
	public final static int screen_worldmap_name_1024_0720 = 2130839119;
	/**
	 * scroll_knob is offset 1616 (2130839120).
	 */
	public final static int scroll_knob_0060_0060 = 2130839120;
	/**
	 * The select_ run has forty-eight fields at offsets 1617 through 1664 (2130839121 to
	 * 2130839168). select_tile_elv (2130839130) precedes elv_hard and elv_normal because the '0'
	 * after "elv_" sorts below 'h' and 'n'.
	 */
	public final static int select_forceexp_0502_0072 = 2130839121;
	public final static int select_forceexp_bar_0500_0015 = 2130839122;
	public final static int select_icon_garbevan_0080_0080 = 2130839123;
	public final static int select_icon_garbevan_a_0080_0080 = 2130839124;
	public final static int select_icon_garbevan_l_0080_0080 = 2130839125;
	public final static int select_lvexp_0088_0028 = 2130839126;
	public final static int select_lvexpmax_0088_0028 = 2130839127;
	public final static int select_ranking_top_0170_0060 = 2130839128;
	public final static int select_tile_base_0160_0160 = 2130839129;
	public final static int select_tile_elv_0100_0100 = 2130839130;
	public final static int select_tile_elv_hard_0100_0100 = 2130839131;
	public final static int select_tile_elv_normal_0100_0100 = 2130839132;
	public final static int select_tile_factory_0160_0160 = 2130839133;
	public final static int select_tile_factory_lock_0160_0160 = 2130839134;
	/**
	 * frame1 (2130839135) precedes frame1en and frame1trial because the underscore after "frame1"
	 * sorts below 'e' and 't'. All three come before frame2, since '1' is below '2'.
	 */
	public final static int select_tile_frame1_0250_0060 = 2130839135;
	public final static int select_tile_frame1en_0250_0060 = 2130839136;
	public final static int select_tile_frame1trial_0250_0060 = 2130839137;
	public final static int select_tile_frame2_0240_0162 = 2130839138;
	public final static int select_tile_frame3_0240_0162 = 2130839139;
	public final static int select_tile_frame4_0240_0162 = 2130839140;
	public final static int select_tile_frame5_0240_0162 = 2130839141;
	public final static int select_tile_fullver_0160_0160 = 2130839142;
	public final static int select_tile_green_0160_0160 = 2130839143;
	public final static int select_tile_green_lock_0160_0160 = 2130839144;
	public final static int select_tile_ice_0160_0160 = 2130839145;
	public final static int select_tile_ice_lock_0160_0160 = 2130839146;
	public final static int select_tile_ruins_0160_0160 = 2130839147;
	public final static int select_tile_ruins_lock_0160_0160 = 2130839148;
	public final static int select_tile_snow_0160_0160 = 2130839149;
	public final static int select_tile_snow_lock_0160_0160 = 2130839150;
	public final static int select_tile_snowta_0160_0160 = 2130839151;
	public final static int select_tile_stage_act1_0160_0160 = 2130839152;
	public final static int select_tile_stage_act2_0160_0160 = 2130839153;
	public final static int select_tile_stage_act3_0160_0160 = 2130839154;
	public final static int select_tile_stage_result_0160_0160 = 2130839155;
	public final static int select_tile_stageedit_0100_0100 = 2130839156;
	public final static int select_tile_stageeditact_0100_0100 = 2130839157;
	public final static int select_tile_stageeditactno_0100_0100 = 2130839158;
	public final static int select_tile_stageeditno_0100_0100 = 2130839159;
	/**
	 * tutorial2 (2130839160) precedes tutorial_ (2130839161), the same digit-before-underscore
	 * rule as elsewhere.
	 */
	public final static int select_tile_tutorial2_0160_0160 = 2130839160;
	public final static int select_tile_tutorial_0160_0160 = 2130839161;
	public final static int select_title_bar_0300_0040 = 2130839162;
	public final static int select_title_force_0320_0040 = 2130839163;
	public final static int select_title_stage_0320_0040 = 2130839164;
	public final static int select_worldcloud_0240_0240 = 2130839165;
	public final static int select_worldforce_0240_0240 = 2130839166;
	public final static int select_worldmap_full_1024_0720 = 2130839167;
	public final static int select_worldsee_0240_0240 = 2130839168;
	/**
	 * The status_ run has fifty-five fields at offsets 1665 through 1719 (2130839169 to
	 * 2130839223). The frame_b_c entries precede frame_border because the underscore after
	 * "frame_b" sorts below 'o'.
	 */
	public final static int status_btcand_01_0240_0240 = 2130839169;
	public final static int status_btcand_02_0240_0240 = 2130839170;
	public final static int status_btcand_03_0240_0240 = 2130839171;
	public final static int status_btcand_04_0240_0240 = 2130839172;
	public final static int status_btcand_05_0240_0240 = 2130839173;
	public final static int status_btcand_06_0240_0240 = 2130839174;
	public final static int status_btcand_07_0240_0240 = 2130839175;
	public final static int status_btcand_08_0240_0240 = 2130839176;
	public final static int status_btsel_01_0240_0240 = 2130839177;
	public final static int status_btsel_02_0240_0240 = 2130839178;
	public final static int status_btsel_03_0240_0240 = 2130839179;
	public final static int status_btsel_04_0240_0240 = 2130839180;
	public final static int status_btsel_05_0240_0240 = 2130839181;
	public final static int status_btsel_06_0240_0240 = 2130839182;
	public final static int status_btsel_07_0240_0240 = 2130839183;
	public final static int status_btsel_08_0240_0240 = 2130839184;
	public final static int status_chain_0240_0100 = 2130839185;
	public final static int status_circle_blue_0400_0400 = 2130839186;
	public final static int status_circle_white_0400_0400 = 2130839187;
	public final static int status_enemylife_0032_0010 = 2130839188;
	public final static int status_exp_bar_b_0080_0012 = 2130839189;
	public final static int status_exp_bar_g_0080_0012 = 2130839190;
	public final static int status_exp_bar_n_0080_0012 = 2130839191;
	public final static int status_exp_bar_r_0080_0012 = 2130839192;
	public final static int status_exp_bar_s_0080_0012 = 2130839193;
	public final static int status_flash01_0256_0256 = 2130839194;
	public final static int status_flash02_0256_0256 = 2130839195;
	public final static int status_flash03_0256_0256 = 2130839196;
	public final static int status_flash04_0256_0256 = 2130839197;
	public final static int status_flash05_0256_0256 = 2130839198;
	public final static int status_flash06_0256_0256 = 2130839199;
	public final static int status_flash07_0256_0256 = 2130839200;
	public final static int status_flash08_0256_0256 = 2130839201;
	public final static int status_flash09_0256_0256 = 2130839202;
	public final static int status_flash10_0256_0256 = 2130839203;
	public final static int status_force_bar_0120_0030 = 2130839204;
	public final static int status_frame_b_c1_0122_0120 = 2130839205;
	public final static int status_frame_b_c2_0122_0120 = 2130839206;
	public final static int status_frame_b_c3_0124_0120 = 2130839207;
	public final static int status_frame_b_c4_0122_0120 = 2130839208;
	public final static int status_frame_border_0060_0040 = 2130839209;
	public final static int status_frame_c1_0122_0120 = 2130839210;
	public final static int status_frame_c2_0122_0120 = 2130839211;
	public final static int status_frame_c3_0122_0120 = 2130839212;
	public final static int status_frame_c4_0052_0120 = 2130839213;
	public final static int status_frame_explv_0122_0120 = 2130839214;
	public final static int status_frame_explvmax_0122_0120 = 2130839215;
	public final static int status_hitpoint_bar_0120_0030 = 2130839216;
	public final static int status_link_bar_0120_0030 = 2130839217;
	public final static int status_replay_0080_0080 = 2130839218;
	public final static int status_shadow_0004_0012 = 2130839219;
	public final static int status_square_blue_0400_0400 = 2130839220;
	public final static int status_square_white_0400_0400 = 2130839221;
	public final static int status_target_0060_0060 = 2130839222;
	public final static int status_tutorial_0080_0080 = 2130839223;
	/**
	 * teamdamomologo is offset 1720 (2130839224).
	 */
	public final static int teamdamomologo_0360_0120 = 2130839224;
	/**
	 * test_background is offset 1721 (2130839225).
	 */
	public final static int test_background_1600_0480 = 2130839225;
	/**
	 * The title_ run has thirteen fields at offsets 1722 through 1734 (2130839226 to 2130839238).
	 * back_sky_mini precedes background because the underscore after "title_back" sorts below 'g'.
	 */
	public final static int title_back_sky_mini_0800_0480 = 2130839226;
	public final static int title_background_c1_0506_0480 = 2130839227;
	public final static int title_background_c2_0294_0480 = 2130839228;
	public final static int title_background_dust_c1_0506_0480 = 2130839229;
	public final static int title_background_dust_c2_0294_0480 = 2130839230;
	public final static int title_bonus_0108_0030 = 2130839231;
	public final static int title_bonus_bar_0100_0020 = 2130839232;
	public final static int title_eltebex_0100_0100 = 2130839233;
	public final static int title_eltebex_mini_0080_0080 = 2130839234;
	public final static int title_logo_0800_0280 = 2130839235;
	public final static int title_logo_roider_0250_0250 = 2130839236;
	public final static int title_logo_trial_0250_0250 = 2130839237;
	public final static int title_wiki_0100_0100 = 2130839238;
	/**
	 * transparent is the last declared literal, at offset 1735 (2130839239). Only bg_trans, at
	 * 2130839240, holds a higher value in the class.
	 */
	public final static int transparent_0010_0010 = 2130839239;
	/**
	 * close is a blank final with no initializer, so Java requires exactly one assignment in the
	 * static block; a missing or second assignment is a compile error. Unlike the literal fields,
	 * close is not a compile-time constant. It cannot be used as a switch case label, and every
	 * read fetches it from this class at run time instead of being copied into the reader.
	 */
	public final static int close;
	/**
	 * pn_default_user_icon receives 2130839050, offset 1546. That fills the single value skipped
	 * between pn_default_button_green_red_over and pn_dismiss_button.
	 */
	public final static int pn_default_user_icon;
	/**
	 * pn_achievement_point_icon receives 2130839031, offset 1527. It sits between number_0270_0020
	 * and pn_alart_background_image, both by name and by value.
	 */
	public final static int pn_achievement_point_icon;
	/**
	 * pn_icon receives 2130839054, offset 1550, between pn_home_button and
	 * pn_navigation_bar_background_image. The declarations in this block are not in name order,
	 * but the assigned values still follow name order across the whole class.
	 */
	public final static int pn_icon;
	/**
	 * pn_grade_icon_small receives 2130839052, offset 1548, between pn_dismiss_button and
	 * pn_home_button.
	 */
	public final static int pn_grade_icon_small;
	/**
	 * pn_notification_garbevan_icon receives 2130839059, offset 1555. It follows
	 * pn_notification_grade_icon at 2130839058 and precedes pn_splash_dismiss_button50 at
	 * 2130839060.
	 */
	public final static int pn_notification_garbevan_icon;
	/**
	 * The four pn_timer_inner_circle fields receive 2130839062 to 2130839065, offsets 1558 to
	 * 1561. They sort before every outer_circle field because 'i' is below 'o'.
	 */
	public final static int pn_timer_inner_circle1;
	public final static int pn_timer_inner_circle2;
	public final static int pn_timer_inner_circle3;
	public final static int pn_timer_inner_circle4;
	/**
	 * pn_timer_outer_circle1 receives 2130839066, offset 1562, the first of ten consecutive outer
	 * values that end at 2130839075.
	 */
	public final static int pn_timer_outer_circle1;
	/**
	 * Although declared after circle1, pn_timer_outer_circle10 is set to 2130839067, not the last
	 * outer value. With unpadded numbers, "circle10" sorts before "circle2" because '0' is below
	 * the end of the shorter name. So circle10 sits one above circle1, and circle2 to circle9
	 * follow.
	 */
	public final static int pn_timer_outer_circle10;
	/**
	 * pn_timer_outer_circle2 receives 2130839068, offset 1564. It is two above circle1 because
	 * circle10 takes the value between them.
	 */
	public final static int pn_timer_outer_circle2;
	public final static int pn_timer_outer_circle3;
	public final static int pn_timer_outer_circle4;
	public final static int pn_timer_outer_circle5;
	public final static int pn_timer_outer_circle6;
	public final static int pn_timer_outer_circle7;
	public final static int pn_timer_outer_circle8;
	/**
	 * pn_timer_outer_circle9 receives 2130839075, offset 1571, the last static-block value.
	 * result_bar_0300_0040, at 2130839076, continues directly after it.
	 */
	public final static int pn_timer_outer_circle9;

	// Assigned at class initialization, so these are not compile-time constants
	static {
		// close becomes 2130838505, offset 1001, the one value between char17_standby and
		// eltebex_bound1. Because this field is not a constant, another class reading it triggers
		// initialization of this class first, so such a read never sees an unassigned zero.
		close = 2130838505;
		// 2130839031 is offset 1527. The assignments here are listed in name order, unlike the
		// declarations above them, so the values in this block rise except where the circle10
		// ordering intervenes.
		pn_achievement_point_icon = 2130839031;
		// 2130839050 is offset 1546, the value left open between the last pn_default_button_
		// literal, 2130839049, and pn_dismiss_button, 2130839051.
		pn_default_user_icon = 2130839050;
		// 2130839052 is offset 1548, filling the hole between pn_dismiss_button and
		// pn_home_button.
		pn_grade_icon_small = 2130839052;
		// 2130839054 is offset 1550, filling the hole between pn_home_button and
		// pn_navigation_bar_background_image.
		pn_icon = 2130839054;
		// 2130839059 is offset 1555, directly after the three literal pn_notification_ values,
		// which end at 2130839058.
		pn_notification_garbevan_icon = 2130839059;
		// The inner-circle assignments start the fourteen-value block 2130839062 to 2130839075.
		// That block lies entirely between the pn_splash_ literals, which end at 2130839061, and
		// result_bar, which starts at 2130839076.
		pn_timer_inner_circle1 = 2130839062;
		pn_timer_inner_circle2 = 2130839063;
		pn_timer_inner_circle3 = 2130839064;
		pn_timer_inner_circle4 = 2130839065;
		// The outer-circle assignments run from 2130839066 upward, one per line, in the same
		// character order that decides their ids: circle1, circle10, then circle2 through circle9.
		pn_timer_outer_circle1 = 2130839066;
		// circle10 takes 2130839067 here, one above circle1, because in character order the name
		// "circle10" falls before "circle2".
		pn_timer_outer_circle10 = 2130839067;
		// circle2 gets 2130839068, and each later line adds one. circle9 therefore ends at
		// 2130839075, offset 1571.
		pn_timer_outer_circle2 = 2130839068;
		pn_timer_outer_circle3 = 2130839069;
		pn_timer_outer_circle4 = 2130839070;
		pn_timer_outer_circle5 = 2130839071;
		pn_timer_outer_circle6 = 2130839072;
		pn_timer_outer_circle7 = 2130839073;
		pn_timer_outer_circle8 = 2130839074;
		// This last assignment completes the set: together with the literal fields, every offset
		// from 0 to 1736 is now used exactly once, for 1737 distinct ids.
		pn_timer_outer_circle9 = 2130839075;
	}
}
