package com.dorvivex.gameutil.box2d;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.utils.Disposable;

/**
 * The game's own object that owns a body; Box2DFactory disposes it and destroys its body.
 */
public interface Box2DObject extends Disposable {

	Body getBody();
}
