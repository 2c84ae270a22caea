/*
 * Keeps static tables of image IDs and a queue of texture IDs that are handed to
 * GLSurfaceViewManager. reloadFieldIndex reflects over the public fields of ImageIds and registers
 * the IDs found neither in the always-loaded list nor in the size table, then empties the queue.
 * It must run before any enqueue call, because it allocates the queue and pending arrays. The
 * enqueue methods append IDs that are not already queued, and flushQueue passes the queued IDs to
 * releaseTextures and empties the queue again. Separately, buildGroupRanges splits the size table
 * into 60 index ranges of similar total area, and loadRange loads one such range at a time.
 */
package jp.eltebex.bluestcresttrialbase.stage;

import java.lang.reflect.Array;
import java.lang.reflect.Field;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.estive.android.gl.GLSurfaceViewManager;

/**
 * 画像情報管理クラス
 */
public class ImageTable {

	/** 登録フィールドの画像ID */
	private static int[] fieldValues;
	/** 登録フィールドの名前 */
	private static String[] fieldNames;
	/** アクティブ状態 */
	private static boolean[] pending;
	/** 登録フィールド数 */
	private static int fieldCount;
	/** 待ち行列 */
	private static int[] queue;
	/** 待ち行列サイズ */
	private static int queueSize;
	/** 除外 */
	private static final int[] excludedIds = {
		0,ImageIds.Et,ImageIds.Eg,ImageIds.Ep,
		ImageIds.Cj,ImageIds.Ch,ImageIds.Ci,ImageIds.Ck,ImageIds.tb,ImageIds.tc,ImageIds.td,ImageIds.aW
	};
	/** グループ毎のレンジ */
	public static int[][] groupRanges;

	/** 画像のサイズ情報{画像ID, 幅, 高さ} */
	private static final int[][] spriteSizes = {
		{0},
		{ImageIds.dH,120,120},{ImageIds.dI,120,120},{ImageIds.dJ,120,120},
		{ImageIds.dH,120,120},{ImageIds.dK,120,120},{ImageIds.dL,120,120},
		{ImageIds.dM,120,120},{ImageIds.dN,120,120},{ImageIds.dO,120,120},
		{ImageIds.dP,120,120},{ImageIds.dQ,120,120},{ImageIds.dO,120,120},
		{ImageIds.dR,120,120},{ImageIds.dS,120,120},{ImageIds.dT,120,120},
		{ImageIds.dU,120,120},{ImageIds.dV,120,120},
		{ImageIds.cb,120,120},{ImageIds.cc,120,120},
		{ImageIds.cd,120,120},{ImageIds.ce,120,120},{ImageIds.cf,120,120},
		{ImageIds.cg,120,120},{ImageIds.ch,120,120},{ImageIds.ci,120,120},
		{ImageIds.cj,120,120},{ImageIds.ck,120,120},{ImageIds.cl,120,120},
		{ImageIds.cm,120,120},{ImageIds.cn,120,120},{ImageIds.co,120,120},
		{ImageIds.cp,120,120},{ImageIds.cq,120,120},{ImageIds.cr,120,120},
		{ImageIds.cs,120,120},{ImageIds.ct,120,120},{ImageIds.cu,120,120},
		{ImageIds.cv,120,120},{ImageIds.cw,120,120},{ImageIds.cx,120,120},
		{ImageIds.cy,120,120},{ImageIds.cz,120,120},{ImageIds.cA,120,120},
		{ImageIds.cB,120,120},{ImageIds.cC,120,120},{ImageIds.cD,120,120},
		{ImageIds.cE,120,120},
		{ImageIds.cX,80,80},{ImageIds.cY,80,80},{ImageIds.cZ,80,80},
		{ImageIds.da,80,80},{ImageIds.db,80,80},{ImageIds.dc,80,80},
		{ImageIds.dd,80,80},{ImageIds.de,80,80},{ImageIds.df,80,80},
		{ImageIds.dg,80,80},{ImageIds.dr,80,80},
		{ImageIds.ds,80,80},{ImageIds.dt, 80,80},{ImageIds.du,80,80},
		{ImageIds.dv,80,80},{ImageIds.dw,80,80},{ImageIds.dx, 80,80},
		{ImageIds.dy,80,80},{ImageIds.dz,80,80},{ImageIds.dA, 80,80},
		{ImageIds.cG,80,80},{ImageIds.cH,80,80},{ImageIds.cI, 80,80},
		{ImageIds.cJ,80,80},{ImageIds.cK,80,80},{ImageIds.cL, 80,80},
		{ImageIds.cM,80,80},{ImageIds.cN,80,80},{ImageIds.cO, 80,80},
		{ImageIds.cP,80,80},{ImageIds.dk,80,80},{ImageIds.dl, 80,80},
		{ImageIds.dm,80,80},{ImageIds.dn,80,80},{ImageIds.do_,80,80},
		{ImageIds.cF,80,80},{ImageIds.cQ,80,80},{ImageIds.cS, 80,80},
		{ImageIds.cT,80,80},{ImageIds.cW,80,80},{ImageIds.dh, 80,80},
		{ImageIds.di,80,80},{ImageIds.dj,80,80},{ImageIds.dp, 80,80},
		{ImageIds.dq,80,80},{ImageIds.dB,80,80},{ImageIds.dC, 80,80},
		{ImageIds.dD,80,80},{ImageIds.dF,80,80},{ImageIds.dG,100,100},
		{ImageIds.kq, 80, 80}, {ImageIds.kr, 80, 80},{ImageIds.ks,  80, 80},
		{ImageIds.kt,  80, 80}, {ImageIds.ku, 80, 80},{ImageIds.kv,  80, 80},
		{ImageIds.kw,  80, 80}, {ImageIds.kx, 80, 80},{ImageIds.ky,  80, 80},
		{ImageIds.kz,  80, 80}, {ImageIds.kA, 80, 80},{ImageIds.kB,  80, 80},
		{ImageIds.kC,  80, 80}, {ImageIds.kD, 80, 80},{ImageIds.kE,  80, 80},
		{ImageIds.kF,  80, 80}, {ImageIds.kG, 80, 80},{ImageIds.kH,  80, 80},
		{ImageIds.kI,  80, 80}, {ImageIds.kJ, 80, 80},{ImageIds.kK,  80, 80},
		{ImageIds.kL,  80, 80}, {ImageIds.kM, 80, 80},{ImageIds.kN,  80, 80},
		{ImageIds.kO,  80, 80}, {ImageIds.kP, 80, 80},{ImageIds.kQ,  80, 80},
		{ImageIds.kR,  80, 80}, {ImageIds.kS, 80, 80},{ImageIds.kT,  80, 80},
		{ImageIds.kU,  80, 80}, {ImageIds.kV, 80, 80},{ImageIds.kW,  80, 80},
		{ImageIds.kX,  80, 80}, {ImageIds.kY, 80, 80},{ImageIds.kZ,  80, 80},
		{ImageIds.la,  80, 80}, {ImageIds.lb, 80, 80},{ImageIds.lc,  80, 80},
		{ImageIds.ld,  80, 80}, {ImageIds.le, 80, 80},{ImageIds.lf,  80, 80},
		{ImageIds.lg,  80, 80}, {ImageIds.lh, 80, 80},{ImageIds.li,  80, 80},
		{ImageIds.lj,  80, 80}, {ImageIds.lk, 80, 80},{ImageIds.ll,  80, 80},
		{ImageIds.ln,  80, 80}, {ImageIds.lo, 80, 80},{ImageIds.lp,  80, 80},
		{ImageIds.lm,  80, 80}, {ImageIds.lq, 80, 80},{ImageIds.lr,  80, 80},
		{ImageIds.Dd, 240, 240},{ImageIds.De, 240,240},{ImageIds.Df, 240, 240},
		{ImageIds.Dg, 240, 240},{ImageIds.Dh, 240,240},{ImageIds.Di, 240, 240},
		{ImageIds.Dj, 240, 240},{ImageIds.Dk, 240,240},{ImageIds.Dl, 240, 240},
		{ImageIds.Dm, 240, 240},{ImageIds.Dn, 240,240},{ImageIds.Do, 240, 240},
		{ImageIds.Dp, 240, 240},{ImageIds.Dq, 240,240},{ImageIds.Dr, 240, 240},
		{ImageIds.Ds, 240, 240},{ImageIds.Dt, 240,100},{ImageIds.Du, 400, 400},
		{ImageIds.Dv, 400, 400},{ImageIds.Dw,  32, 10},{ImageIds.Dx,  80,   4},
		{ImageIds.Dy,  80, 4},{ImageIds.Dz,  80,   4},{ImageIds.DA,  80, 4},
		{ImageIds.DB,  80, 4},{ImageIds.DC, 256, 256},{ImageIds.DD, 256, 256},
		{ImageIds.DE, 256, 256},{ImageIds.DF, 256, 256},{ImageIds.DG, 256, 256},
		{ImageIds.DH, 256, 256},{ImageIds.DI, 256, 256},{ImageIds.DJ, 256, 256},
		{ImageIds.DK, 256, 256},{ImageIds.DL, 256, 256},{ImageIds.DM, 120, 30},
		{ImageIds.DN, 122, 120},{ImageIds.DO, 122,120},{ImageIds.DP, 122, 120},
		{ImageIds.DQ, 122, 120},{ImageIds.DR, 60,40},{ImageIds.DS, 122, 120},
		{ImageIds.DT, 122, 120},{ImageIds.DU, 122,120},{ImageIds.DV, 122, 120},
		{ImageIds.DW, 122, 120},{ImageIds.DX, 122,120},{ImageIds.DY, 120, 30},
		{ImageIds.DZ, 120, 30},{ImageIds.Br, 90,66},{ImageIds.Bt, 50, 33},
		{ImageIds.Bs, 125, 90},{ImageIds.Bu, 250,180},{ImageIds.Eb, 4, 12},
		{ImageIds.Ec, 400, 400},{ImageIds.Ed, 400,400},{ImageIds.Ee, 60, 60},
		{ImageIds.wc, 120, 120},{ImageIds.wd, 120,120},{ImageIds.we, 120,120},
		{ImageIds.wf, 120, 120},{ImageIds.wg, 120,120},{ImageIds.wh, 120,120},
		{ImageIds.wi, 240, 240},{ImageIds.wj, 240,240},{ImageIds.wk, 240,240},
		{ImageIds.wl, 240, 240},{ImageIds.wm, 240,240},{ImageIds.wn, 240,240},
		{ImageIds.wo, 240, 240},{ImageIds.wp, 240,240},{ImageIds.wq, 240,240},
		{ImageIds.wr, 240, 240},{ImageIds.ws, 240,240},{ImageIds.wt, 240,240},
		{ImageIds.wu, 240, 240},{ImageIds.wv, 240,240},{ImageIds.ww, 240,240},
		{ImageIds.wy, 60, 60},{ImageIds.wz, 60,60},{ImageIds.wA, 320, 320},
		{ImageIds.wB, 320, 320},{ImageIds.wC, 320,320},{ImageIds.wD, 320,320},
		{ImageIds.wE, 320, 320},{ImageIds.wF, 320,320},{ImageIds.wG, 320,320},
		{ImageIds.wH, 320, 320},{ImageIds.wI, 240,240},{ImageIds.wJ, 240,240},
		{ImageIds.wK, 240, 240},{ImageIds.wL, 240,240},{ImageIds.wM, 240,240},
		{ImageIds.wN, 512, 512},{ImageIds.wO, 512,512},{ImageIds.wP, 512,512},
		{ImageIds.wQ, 512, 512},{ImageIds.wR, 512,512},{ImageIds.wS, 480,480},
		{ImageIds.wT, 480, 480},{ImageIds.wU, 480,480},{ImageIds.wV, 480,480},
		{ImageIds.wW, 480, 480},{ImageIds.wX, 240,240},{ImageIds.wY, 240,240},
		{ImageIds.wZ, 240, 240},{ImageIds.xa, 240,240},{ImageIds.xb, 240,240},
		{ImageIds.xc, 200, 200},{ImageIds.xd, 200,200},{ImageIds.xe, 200,200},
		{ImageIds.xf, 200, 200},{ImageIds.xg, 200,200},{ImageIds.xh, 200,200},
		{ImageIds.xi, 240, 240},{ImageIds.xj, 240,240},{ImageIds.xk, 240,240},
		{ImageIds.xl, 240, 240},{ImageIds.xm, 240,240},{ImageIds.xn, 512,512},
		{ImageIds.xo, 512, 512},{ImageIds.xp, 512,512},{ImageIds.xq, 512,512},
		{ImageIds.xr, 512, 512},{ImageIds.xs, 480,480},{ImageIds.xt, 480,480},
		{ImageIds.xu, 480, 480},{ImageIds.xv, 480,480},{ImageIds.xw, 480,480},
		{ImageIds.xx, 240, 240},{ImageIds.xy, 240,240},{ImageIds.xz, 240,240},
		{ImageIds.xA, 240, 240},{ImageIds.xB, 240,240},{ImageIds.xC, 48,48},
		{ImageIds.xD, 48, 48},{ImageIds.xE, 48,48},
		{ImageIds.xJ, 256, 256},{ImageIds.xK, 256,256},{ImageIds.xL, 256,256},
		{ImageIds.xM, 256, 256},{ImageIds.xN, 256,256},{ImageIds.xO, 256,256},
		{ImageIds.xF, 80, 80},{ImageIds.xG, 80,80},{ImageIds.xH, 80,80},
		{ImageIds.xI, 80, 80},{ImageIds.xP, 80,80},{ImageIds.xQ, 80,80},
		{ImageIds.xR, 80, 80},{ImageIds.xS, 80,80},{ImageIds.xT, 48,48},
		{ImageIds.xU, 48, 48},{ImageIds.xV, 48,48},{ImageIds.xW, 48,48},
		{ImageIds.xX, 400, 400},{ImageIds.xY, 400,400},{ImageIds.xZ, 400,400},
		{ImageIds.ya, 400, 400},{ImageIds.yb, 400,400},{ImageIds.yc, 400,400},
		{ImageIds.yd, 400, 400},{ImageIds.ye, 400,400},{ImageIds.yf, 40,40},
		{ImageIds.yg, 48, 48},
		{ImageIds.yh, 240, 240},{ImageIds.yi, 240,240},{ImageIds.yj, 240,240},
		{ImageIds.yk, 240, 240},{ImageIds.yl, 240,240},{ImageIds.ym, 240,240},
		{ImageIds.yn, 240, 240},{ImageIds.yo, 240,240},{ImageIds.yp, 240,240},
		{ImageIds.yq, 240, 240},{ImageIds.yr, 80,80},{ImageIds.ys, 80,80},
		{ImageIds.yt, 80, 80},{ImageIds.yu, 80,80},{ImageIds.yv, 80,80},
		{ImageIds.yw, 40, 40},
		{ImageIds.yx, 425, 425},{ImageIds.yy, 100,240},{ImageIds.yz, 100,240},
		{ImageIds.yA, 425, 425},{ImageIds.yB, 425,425},{ImageIds.zO, 60,60},
		{ImageIds.zP, 60,60},{ImageIds.zQ, 60,60},{ImageIds.zR, 60,60},
		{ImageIds.zS, 60,60}, {ImageIds.zT, 60,60},{ImageIds.zU, 60,60},
		{ImageIds.zV, 60,60},{ImageIds.zW, 60,60},{ImageIds.zX, 60,60},
		{ImageIds.zY, 60,60}, {ImageIds.zZ, 60,60},{ImageIds.Aa, 60,60},
		{ImageIds.Ab, 60,60},{ImageIds.Ac, 60,60},{ImageIds.Ad, 60,60},
		{ImageIds.Ae, 60,60}, {ImageIds.Af, 60,60},{ImageIds.Ag, 60,60},
		{ImageIds.Ah, 60,60},{ImageIds.Ai, 60,60},{ImageIds.Aj, 60,60}
	};
	/** エフェクト画像名のテーブル */
	public static final String[][] effectNames = {
		{""},
		{"efblue01","efblue06"},
		{"efblue02"},
		{"efblue03"},
		{""},
		{"efblue05"},
		{"efblue03"},
		{"efblue07"},
		{""},
		{"efblue17"},
		{"efblue10","efblue13"},
		{"efblue03","efblue07","efblue11"},
		{""},
		{"efblue13"},
		{"efblue06"},
		{"efblue15"},
		{""},
		{"efblue21"},
		{""},
		{"efblue19"},
		{""},
		{"efblue05"},
		{"efblue22"},
		{"efblue23"},
		{""},
		{"efblue25"},
		{"efblue26"},
		{"efblue27","efblue21"},
		{""},
		{"efblue09"},
		{""},
		{"efblue31"},
		{""},
		{"efblue33"},
		{"efblue34"},
		{"efblue21"},
		{""},
		{""},
		{""},
		{"efblue39"},
		{""}
		};

	/** キャラクター毎の画像名のテーブル */
	public static final String[][] charEffectNames = {
		{""},
		{""},
		{"char02","eff_enemy","eff_flabom"},
		{"char03","eff_qoo"},
		{"char04","eff_labo"},
		{"char05","eff_raidou"},
		{"char06","eff_enemy"},
		{"char07","eff_dooga"},
		{"char08","eff_flabom"},
		{"char09"},
		{"char10","eff_reo"},
		{"char11"},
		{"char12","eff_napa"},
		{"char13","eff_maruga"},
		{"char14","eff_darugasu"},
		{"char15","eff_gago"},
		{"char16","eff_giga"},
		{"char17"},
		{"char18"},
		{"eltebex"},
	};


	/** フィールド一覧の初期化フラグ */
	private static boolean initialized = false;


	/**
	 * Marks the field index as stale so the next reloadFieldIndex rebuilds it, then creates a
	 * fresh int[60][2] of inclusive {start, end} row indexes into spriteSizes.
	 */
	public static void buildGroupRanges() {
		initialized = false;
		groupRanges = (int[][]) Array.newInstance(int.class, new int[] {60, 2});
		int totalSize = 0;
		int count = 0;
		// Row 0 is skipped because it holds only a placeholder and has no width or height. Each
		// later row weighs w*h/100 with integer division per row, so 120x120 gives 144, 80x80
		// gives 64, 80x4 gives 3 and 4x12 gives 0.
		for (int i = 1; i < spriteSizes.length; i++) {
			totalSize += spriteSizes[i][1]*spriteSizes[i][2]/100;
		}
		// count is the target weight per group, the total divided by 60 and rounded down; a total
		// of 30000 gives 500.
		count = totalSize/60;

		int idx = 1;
		// Each group starts where the previous one stopped and takes rows until its weight reaches
		// count. With count 500 and rows of 144 each, size goes 144, 288, 432, 576, so that group
		// covers four rows. If count is 0 the inner loop takes nothing and the range is empty (end
		// = start-1). Once idx reaches the table end, every remaining group gets start = length
		// and end = length-1, which is also empty.
		for (int i = 0; i < 60; i++) {
			groupRanges[i][0] = idx;
			int size = 0;
			while (size < count && idx < spriteSizes.length) {
				size += spriteSizes[idx][1]*spriteSizes[idx][2]/100;
				idx++;
			}
			groupRanges[i][1] = idx-1;
		}

		// Forces the last group to end at the final row, so any rows the loop did not take still
		// belong to a group.
		groupRanges[59][1] = spriteSizes.length-1;
	}
	/**
	 * Appends textureId unless a linear scan finds it among the first queueSize entries, and marks
	 * its slot pending. queue has one slot per ImageIds field and is allocated by
	 * reloadFieldIndex, so that call must come first. Appending beyond that capacity throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static void enqueue(int textureId) {
		boolean flag = true;
		for (int i=0,n=queueSize; i<n; i++) {
			if (queue[i] == textureId) {
				flag = false;
				break;
			}
		}
		if (flag) {
			queue[queueSize] = textureId;
			pending[queueSize]= true;
			queueSize++;
		}
	}


	/**
	 * Loads and registers the texture of each spriteSizes row from start to end, both inclusive,
	 * which matches the {start, end} pairs in groupRanges. Widths and heights are not used here.
	 */
	public static void loadRange(int start, int end) {
		int i = start;
		for (; i <= end; i++) {
			GLSurfaceViewManager.registerTexture(GLSurfaceViewManager.loadTexture(spriteSizes[i][0]));
		}
	}
	/**
	 * 名前が条件に合う画像IDを待ち行列に追加
	 * @param prefix 画像IDの名前の接頭辞
	 */
	public static void enqueue(String prefix){
		// A null or empty prefix queues nothing; an empty prefix would otherwise match every name,
		// since startsWith("") is true.
		if (prefix == null||prefix.equals(""))
			return;

			// Only names registered by reloadFieldIndex are searched, so IDs listed in excludedIds
			// or spriteSizes are never queued by prefix. Repeats are dropped by enqueue(int).
			for (int i=0,max=fieldCount; i < max; i++) {
				if(fieldNames[i].startsWith(prefix)) {
					enqueue(fieldValues[i]);
				}
			}
	}

	/**
	 * 画像IDの配置と状態の初期化
	 *@param flag true なら先に画像を全ロードする
	 */
	public static void reloadFieldIndex(boolean flag ) {
		// A rebuild happens on the first call, after buildGroupRanges clears initialized, or when
		// an array is missing or no field was registered. A fieldCount of 0 therefore triggers a
		// rebuild on every call. Without a rebuild, only the queue reset at the end runs.
		if (!initialized
				|| fieldNames == null || fieldValues == null
				||pending == null || fieldCount == 0) {
			// With flag set, the always-loaded textures and every size-table row from 1 to the end
			// are loaded before the index is built.
			if (flag) {
				loadBaseTextures();
				loadRange(1, spriteSizes.length - 1);
			}
			// getFields returns the public fields of ImageIds. N is both the upper bound on
			// registered IDs and the capacity of the queue.
			Field[] fields = ImageIds.class.getFields();
			int N = fields.length;

			fieldNames  = null;
			fieldValues = null;
			pending = null;

			fieldNames  = new String[N];
			fieldValues = new int[N];
			pending = new boolean[N];
			queue = new int[N];

			int count = 0;
			int exLength = excludedIds.length;
			int listLength = spriteSizes.length;

			try {
				for (int i = 0; i < N; i++) {
					// For a static field getInt ignores its object argument. A field that is not
					// an int throws here, which the catch below handles.
					int val = fields[i].getInt(ImageIds.class);
					boolean check = false;

					// Both lookups start at index 1 so the placeholder 0 at the head of
					// excludedIds and spriteSizes is never matched.
					for (int j = 1; j < exLength; j++) {
						if (excludedIds[j] == val) {
							check = true;
							break;
						}
					}

					if (!check) {
						for (int j = 1; j < listLength; j++) {
							if (spriteSizes[j][0] == val) {
								check = true;
								break;
							}
						}
					}

					// 固定ロード画像とサイズ表にある画像以外を一覧に登録
					if (!check) {
						// Registered entries are packed from index 0 in the parallel arrays
						// fieldNames and fieldValues, so only the first fieldCount slots are
						// meaningful.
						fieldNames[count] = fields[i].getName();
						fieldValues[count] = val;
						count++;
					}
				}

			} catch (Exception ex) {
				// An exception ends the whole loop. Entries registered before it are kept, and
				// fieldCount and initialized are still set below.
				System.out.println("呼ばれることは無い:"+ex);
			}
			fieldCount = count;
			initialized = true;
		}

		// Clears queue and pending slots 0 to fieldCount-1 and sets queueSize to 0. Textures
		// queued before this call are forgotten without being released, because only flushQueue
		// calls releaseTextures.
		for (int i = 0, max = fieldCount; i < max; i++) {
			queue[i] = 0;
			pending[i]= false;
		}
		queueSize = 0;
	}


	/**
	 * Has no body; the index and queue are set up by reloadFieldIndex.
	 */
	public static void init() {
	}
	/**
	 * The first pass writes 0 into the caller's array for each ID already queued, so that array is
	 * changed in place. Repeats inside textures are not checked against each other. For example,
	 * queue {5,7} and textures {7,9,9,0} leave textures as {0,9,9,0} and the queue as {5,7,9,9}.
	 */
	public static void enqueueNew(int[] textures) {
		for (int i = 0,  max = queueSize, jMax = textures.length; i < max; i++) {
			int queueItem = queue[i];
			for (int j =0; j < jMax; j++) {
				if (textures[j] == queueItem)
					textures[j] = 0;
			}
		}

		// 0 means an empty or already-queued slot, so only nonzero IDs are appended, each marked
		// pending.
		for (int i=0,max=textures.length; i<max; i++) {
			if (textures[i] == 0)
				continue;
			queue[queueSize] = textures[i];
			pending[queueSize]= true;
			queueSize++;
		}
	}

	/**
	 * Loads and registers each excludedIds entry from index 1 on, skipping the 0 placeholder.
	 * These are the IDs reloadFieldIndex leaves out of the field index.
	 */
	public static void loadBaseTextures() {
		for (int i = 1, max = excludedIds.length; i < max; i++) {
			GLSurfaceViewManager.registerTexture(GLSurfaceViewManager.loadTexture(
				excludedIds[i]));
		}
	}


	/**
	 * 待ち行列にある画像IDの画像を削除
	 * */
	public static void flushQueue() {
		// An empty queue returns without calling releaseTextures.
		if (queueSize==0)
			return;

		// Copies only the first queueSize entries, so releaseTextures gets exactly the queued IDs
		// rather than the whole capacity with its zero tail.
		int length = queueSize;
		int[] onlyTextures = new int[length];
		for (int i = 0; i < length; i++) {
			onlyTextures[i] = queue[i];
		}

		GLSurfaceViewManager.releaseTextures(onlyTextures);

		// Uses the same reset as the end of reloadFieldIndex, so the next enqueue starts again at
		// slot 0.
		for (int i = 0, max = fieldCount; i < max; i++) {
			queue[i] = 0;
			pending[i]= false;
		}
		queueSize = 0;
	}


}
