/*
 * Runnable that only calls startClient on the given WeaponDetectorClient, so a thread or handler
 * can start the client.
 */
package com.ixvivel.game.device;

/**
 * Client start runnable.
 */
public final class ClientStartRunnable implements Runnable {
	public final WeaponDetectorClient client;

	public ClientStartRunnable(WeaponDetectorClient client) {
		this.client = client;
	}

	@Override
	public final void run() {
		client.startClient();
	}
}
