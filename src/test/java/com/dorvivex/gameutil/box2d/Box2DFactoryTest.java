/*
 * Checks that Box2DFactory queues bodies, fixtures and joints for destruction and destroys them
 * only on update, while a Box2DObject is disposed as soon as it is passed to delete. Each test
 * gets a fresh zero-gravity world holding four dynamic boxes, a second fixture on one of them and
 * a distance joint. queueOneOfEach queues one of each kind before the test body runs. The tests
 * read the factory's package-visible queues to check that queuing the same thing twice adds it
 * once.
 */
package com.dorvivex.gameutil.box2d;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2D;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.DistanceJointDef;
import com.dorvivex.gameutil.GameUtilRuntimeException;

class Box2DFactoryTest {

	World world;
	Box2DFactory factory;
	Body body, fixtureOwner, objectBody;
	Fixture fixture;
	Joint joint;
	int disposed;
	/**
	 * Hands out objectBody as its body and counts its own disposals in disposed.
	 */
	final Box2DObject object = new Box2DObject() {
		@Override
		public Body getBody() {
			return objectBody;
		}

		@Override
		public void dispose() {
			disposed++;
		}
	};

	@BeforeAll
	static void initBox2D() {
		// Loads the Box2D natives once, before any World is created.
		Box2D.init();
	}

	@BeforeEach
	void queueOneOfEach() {
		world = new World(new Vector2(0, 0), false);
		factory = new Box2DFactory(world);
		// body and the box beside it overlap, so the world's step reports a contact between them.
		body = box(0);
		// A second box at the same spot as body, kept only to make the contact.
		box(0);
		fixtureOwner = box(10);
		objectBody = box(20);
		PolygonShape shape = new PolygonShape();
		shape.setAsBox(1, 1);
		// A second fixture on fixtureOwner, so it has two and queuing this one should leave one
		// after update.
		fixture = fixtureOwner.createFixture(shape, 1);
		shape.dispose();
		DistanceJointDef def = new DistanceJointDef();
		def.initialize(fixtureOwner, objectBody, fixtureOwner.getPosition(), objectBody.getPosition());
		// Links fixtureOwner and objectBody, both of which stay or go separately from body.
		joint = world.createJoint(def);
		factory.deleteBody(body);
		factory.deleteFixture(fixture);
		factory.deleteJoint(joint);
		// Disposes the object at once, making disposed 1, and queues its body.
		factory.delete(object);
	}

	@AfterEach
	void disposeWorld() {
		world.dispose();
	}

	Body box(float x) {
		BodyDef def = new BodyDef();
		def.type = BodyDef.BodyType.DynamicBody;
		def.position.set(x, 0);
		Body box = world.createBody(def);
		PolygonShape shape = new PolygonShape();
		shape.setAsBox(1, 1);
		box.createFixture(shape, 1);
		shape.dispose();
		return box;
	}

	void assertQueueStands() {
		// Four bodies before update: body, the box overlapping it, fixtureOwner and objectBody.
		assertEquals(4, world.getBodyCount());
		assertEquals(2, fixtureOwner.getFixtureList().size);
		assertEquals(1, world.getJointCount());
	}

	@Test
	void updateDestroysWhatIsQueuedAndDeleteDisposesAtOnce() {
		assertEquals(1, disposed);
		assertQueueStands();
		factory.update();
		// update destroys body and objectBody, leaving 4 - 2 = 2; fixtureOwner drops from 2
		// fixtures to 1 and no joint remains.
		assertEquals(2, world.getBodyCount());
		assertEquals(1, fixtureOwner.getFixtureList().size);
		assertEquals(0, world.getJointCount());
	}

	@Test
	void queueStandsWhileTheWorldIsLocked() {
		boolean[] locked = { false };
		world.setContactListener(new ContactListener() {
			@Override
			public void beginContact(Contact contact) {
				// Records whether the world is locked inside the step's contact callback and tries
				// an update there.
				locked[0] = world.isLocked();
				factory.update();
			}

			@Override
			public void endContact(Contact contact) {
			}

			@Override
			public void preSolve(Contact contact, Manifold oldManifold) {
			}

			@Override
			public void postSolve(Contact contact, ContactImpulse impulse) {
			}
		});
		world.step(1 / 60f, 6, 2);
		assertTrue(locked[0]);
		// The update made during the locked step destroyed nothing; the queue stays until an
		// update outside the step.
		assertQueueStands();
		factory.update();
		assertEquals(2, world.getBodyCount());
	}

	@Test
	void queuingTwiceDoesNothingAndNullIsRefused() {
		factory.deleteBody(body);
		factory.deleteFixture(fixture);
		factory.deleteJoint(joint);
		factory.delete(object);
		// Queuing again left one entry in each queue and did not dispose the object a second time.
		assertEquals(1, factory.bodies.size);
		assertEquals(1, factory.fixtures.size);
		assertEquals(1, factory.joints.size);
		assertEquals(1, factory.toDelete.size);
		assertEquals(1, disposed);
		assertThrows(GameUtilRuntimeException.class, () -> factory.deleteBody(null));
		assertThrows(GameUtilRuntimeException.class, () -> factory.deleteFixture(null));
		assertThrows(GameUtilRuntimeException.class, () -> factory.deleteJoint(null));
		assertThrows(GameUtilRuntimeException.class, () -> factory.delete(null));
		// A null world is refused with Box2DFactoryException rather than the exception used for
		// null items.
		assertThrows(Box2DFactoryException.class, () -> new Box2DFactory(null));
	}

	@Test
	void factoryMadeFromAGravityDestroysInItsOwnWorld() {
		// This constructor builds its own world from the gravity components, reached through
		// getWorld.
		Box2DFactory own = new Box2DFactory(0, -10, true);
		own.deleteBody(own.getWorld().createBody(new BodyDef()));
		own.update();
		assertEquals(0, own.getWorld().getBodyCount());
		assertEquals(-10, own.getWorld().getGravity().y);
		// Disposes this factory's own world, which the after-each cleanup does not cover.
		own.getWorld().dispose();
	}
}
