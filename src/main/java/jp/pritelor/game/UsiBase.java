/*
 * Drives one wandering character: each update call moves it toward a target point with damped
 * velocity, runs the wait/walk/eat state machine picked by the character data's move pattern, then
 * passes position and frame to a UsiGraphic for drawing and emotion display. Position, velocity,
 * state and body frame are shared fields written by the movement step, the pattern methods, anim
 * and the value the graphic returns. State 0 waits, 1 walks toward the target and 2 hands control
 * to the subclass's EatEvent, and setState switches between them. Subclasses also supply the walk,
 * stay and eat frame setters.
 */
package jp.pritelor.game;

import com.raldabex.ScriptDatachara;

public abstract class UsiBase
{
	private int _emotionType = 0;
	private long _emotionTime = 0;

	protected float _x = 0;
	protected float _y = 0;
	private float _vx = 0;
	private float _vy = 0;
	/**
	 * Point the velocity is pulled toward; arriveTarget measures the distance to it.
	 */
	private float tx = 0, ty = 0; //移動目標
	protected int _state = 0;
	protected int _selectFood = 0;
	protected int _eventStep = 0;

	protected boolean _canWalk = false;
	protected int _walkCounter = 0;

	protected String[] _bodylist = null;
	protected int _bodyState = 0;
	protected String[] _facelist = null;
	protected int _faceState = 0;
	protected String[] _effectlist = null;
	protected int _effectState = 0;

	private long _animCnt = 0;
	private long _lastTimer = 0;

	public UsiBase()
	{
		// Starts at x in [200,500) and y in [400,500) with the target on the same point, so the
		// first update counts as arrived.
		tx = _x = (float)(Math.random() * 300) + 200;
		ty = _y = (float)(Math.random() * 100) + 400;

		_emotionType = 0;
		_emotionTime = 0;
		_lastTimer = 0;
	}

	//位置を与える
	protected void setTargetPos(double x, double y)
	{
		tx = (float)x;
		ty = (float)y;
	}

	/**
	 * Strict Euclidean distance test from the current position; the parameters shadow the target
	 * fields.
	 */
	protected boolean inner(float tx, float ty, double len)
	{
		float a = tx - this._x;
		float b = ty - this._y;

		double L = Math.sqrt(a * a + b * b);

		return (L < len);
	}

	protected boolean arriveTarget(double len)
	{
		return inner(tx, ty, len);
	}

	protected void setlist(String[] bodylist)
	{
		this._bodylist = bodylist;
	}

	//移動メイン
	private void updateMove(float speed)
	{
		// Each walking update adds 1% of the remaining offset to the velocity, e.g. a target 100
		// px to the right adds 1.0 to _vx.
		if (_canWalk == true) {
			_vx += ((tx - _x) * 0.01f);
			_vy += ((ty - _y) * 0.01f);

			double l = Math.sqrt((_vx * _vx) + (_vy * _vy));
			double a = (_vx / l);
			double b = (_vy / l);

			// Caps the speed at twice chara.speed while keeping direction: speed 1.5 limits
			// movement to 3 units per update.
			double v = speed * 2.f;
			if (v < l) {
				_vx = (float) (a * v);
				_vy = (float) (b * v);
			}

			++_walkCounter;
			// Cycles the walk counter through 0..19.
			if (20 <= _walkCounter)	_walkCounter = 0;
		}

		// Runs even when not walking, so the character coasts and its velocity decays by 10% per
		// update.
		_x += _vx;
		_y += _vy;
		_vx *= 0.9;
		_vy *= 0.9;
	}

	//動作パターン
	private void doAnimation(int moveType, float animChange, long realTime, long now)
	{
		// Scaled by 1000 to be compared with the counter anim builds from differences of now.
		float animewait = (animChange * 1000.f);

		// A move type outside 1–4 runs no pattern, so the character only coasts.
		if (1 == moveType) doAnimation1(animewait, realTime, now);
		if (2 == moveType) doAnimation2(animewait, realTime, now);
		if (3 == moveType) doAnimation3(animewait, realTime, now);
		if (4 == moveType) doAnimation4(animewait, realTime, now);
	}

	private void doAnimation1(float animewait, long realTime, long now)
	{
		// The state blocks are separate ifs, not else branches, so a state set in one block is
		// handled by the next block in the same call: leaving the 30-unit radius switches to 1 and
		// walks at once.
		if (_state == 0) {
			if (arriveTarget(30)) {
				_canWalk = false;
				anim(now, animewait);
				setWalk();

				// About 2 in 100 waiting updates pick a new target with x in [100,600) and y in
				// [350,600).
				if ((int) (Math.random() * 9999) % 100 < 2) {
					setTargetPos(Math.random() * 500 + 100, Math.random() * 250 + 350);
				}
			} else {
				setState(1, 0);
			}
		}

		if (1 == _state) {
			_canWalk = true;
			anim(now, animewait);
			setWalk();

			if (arriveTarget(30)) {
				setState(0, 0); //待機
			}
		}

		if (2 == _state) {
			//捕食
			EatEvent(realTime, now, _selectFood);
		}
	}

	private void doAnimation2(float animewait, long realTime, long now)
	{
		//横移動
		if (_state == 0) {
			if (arriveTarget(30)) {
				_canWalk = false;
				anim(now, animewait);
				setWalk();

				if ((int) (Math.random() * 9999) % 100 < 2) {
					// Sends the character to the opposite side of x = 320: left of it to x in
					// [400,600), otherwise to [0,200).
					if (_x < 320) {
						setTargetPos(Math.random() * 200 + 400, Math.random() * 250 + 350);
					} else {
						setTargetPos(Math.random() * 200, Math.random() * 250 + 350);
					}
				}
			} else {
				setState(1, 0);
			}
		}

		if (1 == _state) {
			_canWalk = true;
			anim(now, animewait);
			setWalk();

			if (arriveTarget(30)) {
				setState(0, 0); //待機
			}
		}

		if (2 == _state) {
			//捕食
			EatEvent(realTime, now, _selectFood);
		}
	}

	private void doAnimation3(float animewait, long realTime, long now)
	{
		//横移動
		if (_state == 0) {
			if (arriveTarget(30)) {
				_canWalk = false;
				anim(now, animewait);
				setWalk();

				if ((int) (Math.random() * 9999) % 100 < 2) {
					// Past -200 the height is reset and the target x is in [440,840); past 840 it
					// is in [-440,-40); otherwise it wanders within [-500,500) at the current
					// height.
					if (_x < -200) {
						//１が３画面分の中央に寄る
						_y = (int) (Math.random() * 300 + 300);
						setTargetPos(Math.random() * 400 + (240 + 200), _y);
					} else if (240 + 600 < _x) {
						_y = (int) (Math.random() * 300 + 300);
						setTargetPos(Math.random() * 400 - (240 + 200), _y);
					} else {
						setTargetPos(Math.random() * 1000 - 500, _y);
					}
				}
			} else {
				setState(1, 0);
			}
		}

		if (1 == _state) {
			_canWalk = true;
			anim(now, animewait);
			setWalk();

			if (arriveTarget(30)) {
				setState(0, 0); //待機
			}
		}

		if (2 == _state) {
			//捕食
			EatEvent(realTime, now, _selectFood);
		}
	}

	private void doAnimation4(float animewait, long realTime, long now)
	{
		//横移動
		if (_state == 0) {
			if (arriveTarget(30)) {
				_canWalk = false;
				anim(now, animewait);
				setWalk();

				if ((int) (Math.random() * 9999) % 100 < 2) {
					// Same scheme as pattern 3 with wider ranges: [2000,2400), [-2000,-1600) and
					// [-1000,1000).
					if (_x < -200) {
						_y = (int) (Math.random() * 300 + 300);
						setTargetPos(Math.random() * 400 + 2000, _y);
					} else if (240 + 600 < _x) {
						_y = (int) (Math.random() * 300 + 300);
						setTargetPos(Math.random() * 400 - 2000, _y);
					} else {
						setTargetPos(Math.random() * 2000 - 1000, _y);
					}
				}
			} else {
				setState(1, 0);
			}
		}

		if (1 == _state) {
			_canWalk = true;
			anim(now, animewait);
			setWalk();

			if (arriveTarget(30)) {
				setState(0, 0); //待機
			}
		}

		if (2 == _state) {
			//捕食
			EatEvent(realTime, now, _selectFood);
		}
	}

	//動作中のアニメーション
	private void anim(long now, float animewait)
	{
		long elapsed = now - _lastTimer;
		// A negative elapsed time is not added, but the timer is still resynced to now.
		if (0 <= elapsed) _animCnt += elapsed;
		_lastTimer = now;

		// The counter resets only when a frame list is set; without one it keeps growing.
		if (animewait < _animCnt) {
			if (_bodylist != null) {
				_animCnt = 0;
				++_bodyState;
				_bodyState %= _bodylist.length;
			}
		}
	}

	//メイン
	public int update(ScriptDatachara.DATA chara, UsiGraphic grp, long realTime, long now, float size)
	{
		int moveType = chara.move;

		updateMove(chara.speed);
		doAnimation(moveType, chara.change, realTime, now);

		// The graphic wraps the index by the list length, and the returned value replaces
		// _bodyState.
		this._bodyState = grp.updateAnimation(
				now, size,
				_bodylist, _bodyState,
				_x, _y, _vx,
				moveType,
				chara.sin_speed * 1000.f, chara.sin_height);
		grp.setEmotion(_emotionType);
		// Clears the emotion once the graphic reports its display window has ended.
		if (grp.updateEmotion(now, _emotionTime, (int) _x, (int) _y) == false) {
			_emotionType = 0;
			_emotionTime = 0;
		}
		return _state;
	}

	//クリック等情報
	public boolean near(int tx, int ty)
	{
		float len = 100;
		float ax = _x - tx;
		float ay = _y - ty;

		// Strict test: a point exactly 100 units away is not near.
		return (len > (float)Math.sqrt(ax * ax + ay * ay));
	}

	//開始
	public void setState(int state, int selectFood)
	{
		// Resets the step counter so the new state starts its sequence from 0.
		_eventStep = 0;

		this._state = state;
		this._selectFood = selectFood;
	}

	public void setEmotion(long now, int type)
	{
		_emotionType = type;
		_emotionTime = now;
	}

	//捕食中アニメーション
	protected abstract void EatEvent(long realTime, long now, int selectFood);

	//捕食アニメーションセット
	protected abstract void setEat();

	//待機アニメーションセット
	protected abstract void setStay();

	//歩行アニメーションセット
	protected abstract void setWalk();

}
