/*
 * Queues Box2D bodies, fixtures, joints and Box2DObjects for destruction and destroys them in
 * update(), which also drops null entries from the queues. Callers queue items with the delete
 * methods at any time, then call update() while the world is not stepping. Every removal except a
 * dropped null entry waits on world.isLocked() being false, so anything skipped stays queued for a
 * later update.
 */
package com.dorvivex.gameutil.box2d;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.dorvivex.gameutil.GameUtilRuntimeException;

public final class Box2DFactory {

	/**
	 * Either passed in by the caller or built by the gravity constructors; the factory destroys
	 * into this world only.
	 */
	private World world;
	Array<Body> bodies = new Array<Body>();
	Array<Fixture> fixtures = new Array<Fixture>();
	Array<Joint> joints = new Array<Joint>();
	Array<Box2DObject> toDelete = new Array<Box2DObject>();
	
	public Box2DFactory(World world) {
		if (world == null) {
			// Thrown as Box2DFactoryException, while the delete methods throw
			// GameUtilRuntimeException for null arguments.
			throw new Box2DFactoryException("Can not pass a null world into the factory");
		}
		this.world = world;
	}
	
	/**
	 * Builds a world of its own; sleep is Box2D's flag that lets resting bodies sleep.
	 */
	public Box2DFactory(float gravityX, float gravityY, boolean sleep) {
		this.world = new World(new Vector2(gravityX, gravityY), sleep);
	}
	
	public Box2DFactory(Vector2 gravity, boolean sleep) {
		this.world = new World(gravity, sleep);
	}
	
	public void update() {
		for (Body body : bodies) {
			// A null entry, or any entry once the world holds no bodies, is dropped from the queue
			// without a destroy call.
			if (body == null || world.getBodyCount() == 0) {
				bodies.removeValue(body, true);
				continue;
			}
			
			if (world.getBodyCount() > 0 && !world.isLocked()) {
				world.destroyBody(body);
				bodies.removeValue(body, true);
			}
		}
		
		for (Fixture fixture : fixtures) {
			// A fixture whose body has no fixtures left is dropped without a destroy call.
			if (fixture == null || fixture.getBody().getFixtureList().size == 0) {
				fixtures.removeValue(fixture, true);
				continue;
			}
			
			if (!world.isLocked()) {
				Body body = fixture.getBody();
				// With no body the fixture stays queued and is checked again next update.
				if (body == null) continue;
				body.destroyFixture(fixture);
				fixtures.removeValue(fixture, true);
			}
		}
		
		for (Joint joint : joints) {
			if (joint == null) {
				joints.removeValue(joint, true);
				continue;
			}
			
			if (!world.isLocked()) {
				world.destroyJoint(joint);
				joints.removeValue(joint, true);
			}
		}
		
		for (Box2DObject object : toDelete) {
			if (object == null) {
				toDelete.removeValue(object, true);
				continue;
			}
			
			// An object whose getBody() is null stays queued until it has a body.
			if (object.getBody() != null && !world.isLocked()) {
				world.destroyBody(object.getBody());
				toDelete.removeValue(object, true);
			}
		}
	}
	
	public void deleteBody(Body body) {
		if (body == null) {
			throw new GameUtilRuntimeException("Failed to delete body, body was null");
		}
		
		// Queues are matched by identity, so queuing the same body twice keeps one entry.
		if (bodies.contains(body, true)) {
			return;
		}
		
		bodies.add(body);
	}
	
	public void deleteFixture(Fixture fixture) {
		if (fixture == null) {
			throw new GameUtilRuntimeException("Failed to delete fixture, fixture was null");
		}
		
		if (fixtures.contains(fixture, true)) {
			return;
		}
		
		fixtures.add(fixture);
	}
	
	public void deleteJoint(Joint joint) {
		if (joint == null) {
			throw new GameUtilRuntimeException("Failed to delete joint, joint was null");
		}
		
		if (joints.contains(joint, true)) {
			return;
		}
		
		joints.add(joint);
	}
	
	public void delete(Box2DObject object) {
		if (object == null) {
			throw new GameUtilRuntimeException("Failed to delete Box2DObject, it was null");
		}
		
		if (toDelete.contains(object, true)) {
			return;
		}
		
		toDelete.add(object);
		// dispose() runs at once, on first queueing only, before update() destroys the object's
		// body.
		object.dispose();
	}
	
	public World getWorld() {
		return world;
	}
}
