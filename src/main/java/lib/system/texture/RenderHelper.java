/*
 * Keeps the sprites of one drawing layer, keyed by unique id, and draws them along with any child
 * helpers. rendering() first rebuilds the sorted draw array if zSortRequest() was called, then
 * draws its own sprites through TextureManager, then recurses into its children with the combined
 * offset. The array is cached, so sprites added, hidden or re-ordered only change the drawn set
 * after a zSortRequest(). update() reports whether this helper or any descendant has a pending
 * renderRequest().
 */
package lib.system.texture;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import javax.microedition.khronos.opengles.GL10;

import lib.system.core.MyLogWriter;
import lib.system.entry.Util;
import lib.system.texture.core.E2dKeyFrame;
import lib.system.texture.core.TextureManager;

/**
 * 画面描画をツリーにして管理する
 */
public class RenderHelper extends Util {

	/** 要素オーダーの限界値 */
	private static final int ORDER_LIMIT = 999;

	/** ユニークIDで登録 */
	private SparseArray<E2dCharcter> _manage_buf = null;

	/** 添付されたレンダラ */
	private ArrayList<RenderHelper> _child = null;

	/** リスト順 */
	private E2dKeyFrame[] _order = null;
	private boolean _zsortRequest = false;
	private boolean _renderRequest = false;

	/** スクロールX */
	private float _scrollX = 0;
	/** スクロールY */
	private float _scrollY = 0;
	/** 親のymを考慮してposを決定したい。 */
	private float _posX = 0;
	/** 親のymを考慮してposを決定したい。 */
	private float _posY = 0;

	/**
	 * zorderの比較
	 */
	private final Comparator<Object> comp = new Comparator<Object>() {
		// Sorts by descending zorder. Example: z 10 against z 3 gives 3 - 10 = -7, so z 10 comes
		// first and is drawn first.
		@Override
		public int compare(Object lhs, Object rhs) {
			E2dCharcter left = ((E2dCharcter) lhs);
			E2dCharcter right = ((E2dCharcter) rhs);
			// Empty slots count as z 0 in the sort; rendering skips them.
			int leftZ = 0, rightZ = 0;
			if (null != left)
				leftZ = left.zorder();
			if (null != right)
				rightZ = right.zorder();
			return rightZ - leftZ;
		}
	};

	public RenderHelper() {
		// Starting capacity; zsort() grows the array by 30 whenever it fills.
		_order = new E2dKeyFrame[50];
		_manage_buf = new SparseArray<E2dCharcter>();
	}

	@Override
	public synchronized void destroy() {

		_order = null;

		if (_manage_buf != null) {
			// Backwards, since each destroy removes its character from _manage_buf.
			for (int n = _manage_buf.size() - 1; n >= 0; n--) {
				int key = _manage_buf.keyAt(n);

				E2dCharcter c = _manage_buf.get(key);
				if (c != null) {
					c.destroy();
				}
			}
			_manage_buf.clear();
			_manage_buf = null;
		}

		_child = null;
	}

	/**
	 * 子ツリーとして親インスタンスに追加。
	 */
	public void addChild(RenderHelper renderer) {
		// The child list is created only when the first child is added.
		if (_child == null)
			_child = new ArrayList<RenderHelper>();
		_child.add(renderer);
	}

	/**
	 * Does nothing after destroy(). It does not request a re-sort, so a new sprite is drawn only
	 * after the next zSortRequest().
	 */
	protected synchronized void add(E2dCharcter crt) {
		if (_manage_buf != null) {
			_manage_buf.put(crt.unique(), crt);
		}
	}

	protected synchronized void remove(E2dCharcter crt) {
		if (_manage_buf != null) {
			_manage_buf.remove(crt.unique());
		}
	}

	/**
	 * 視覚的要素の順番を変える
	 */
	private synchronized void zsort() {
		// Without a pending request, the previous draw order is reused unchanged.
		if (!_zsortRequest || null == _manage_buf || null == _order)
			return;
		_zsortRequest = false;
		int size = 0;
		int orderlength = 0;

		int manage_buf_size = _manage_buf.size();
		for (int n = 0; n < manage_buf_size; n++) {
			int key = _manage_buf.keyAt(n);
			E2dCharcter v = _manage_buf.get(key);
			// Only visible sprites with alpha above 1 enter the draw order.
			if (v.visible() && 1 < v.alpha()) {
				_order[size] = v;
				size++;

				orderlength = _order.length;
				// 配列の末尾に近づいたら配列数を大きくする
				if (orderlength - 1 <= size) {
					E2dKeyFrame[] new_order = new E2dKeyFrame[orderlength + 30];
					for (int i = 0; i < orderlength; i++) {
						new_order[i] = _order[i];
					}
					_order = new_order;
				}
			}
		}

		// Exceeding the limit is only logged; nothing is dropped.
		if (ORDER_LIMIT < size)
			MyLogWriter.log("RenderHelper", "(ORDER_LIMIT<SIZE)");

		orderlength = _order.length;

		// Clears entries left from the previous sort so removed sprites are not drawn.
		for (int n = size; n < orderlength; n++) {
			_order[n] = null;
		}

		// 並べ替え
		Arrays.sort(_order, comp);
	}

	/**
	 * 自身のキャラを描画
	 */
	private synchronized void renderStep1(GL10 gl, float tx, float ty) {
		if (null == _order)
			return;

		TextureManager manager = TextureManager.instance();

		// Draws in array order after the sort, so higher zorder is drawn first.
		for (E2dKeyFrame ep : _order) {
			if (ep != null) {
				manager.render_basic(gl, ep, tx, ty);
			}
		}
	}

	/**
	 * 子のキャラクターを描く
	 */
	private void renderStep2(GL10 gl, float tx, float ty) {
		if (null == _child)
			return;

		for (RenderHelper child : _child) {
			child.rendering(gl, tx, ty);
		}
	}

	/**
	 * レンダリング！
	 */
	public void rendering(GL10 gl, float scrollX, float scrollY) {
		// The re-sort must happen before drawing so this frame uses the current set of sprites.
		zsort();
		this._scrollX = scrollX;
		this._scrollY = scrollY;

		// Offsets add up down the tree. Example: scroll 5 and pos 10 give 15 here; a child with
		// pos 3 then draws at 18.
		float nx = _scrollX + _posX;
		float ny = _scrollY + _posY;

		renderStep1(gl, nx, ny);
		// Clears only this helper's flag; each child clears its own when it renders.
		_renderRequest = false;

		renderStep2(gl, nx, ny);
	}

	/**
	 * 次回の描画でzソートを行う
	 */
	public synchronized void zSortRequest() {
		_zsortRequest = true;
	}

	/**
	 * 全体にロックして次回のループで描画したい
	 */
	public synchronized void renderRequest() {
		_renderRequest = true;
	}

	public synchronized boolean update() {
		// Returns true at the first pending request found, checking this helper and then each
		// child's subtree in turn.
		if (_renderRequest)
			return true;

		if (null != _child) {
			for (RenderHelper child : _child) {
				if (child.update()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 親ポジションを考慮して描画ポジションを決める。
	 */
	public void setPos(float x, float y) {
		_posX = x;
		_posY = y;
	}

	public float posX() {
		// Includes the scroll passed to the most recent rendering() call.
		return _scrollX + _posX;
	}

	public float posY() {
		return _scrollY + _posY;
	}
}
