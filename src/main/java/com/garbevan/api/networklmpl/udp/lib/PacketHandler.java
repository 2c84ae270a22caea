/*
 * Queues UDP packets and handles them on its own thread. addToQueue may be called from any thread,
 * while run drains the queue in batches and passes each packet to the subclass's handlePacket in
 * arrival order.
 */
package com.garbevan.api.networklmpl.udp.lib;

import java.util.LinkedList;

public abstract class PacketHandler
  implements Runnable
{
  protected PacketEventListener listener;
  private LinkedList queue = new LinkedList();

  public PacketHandler(PacketEventListener paramPacketEventListener)
  {
    this.listener = paramPacketEventListener;
  }

  /**
   * Null packets are dropped; notifyAll wakes a run loop blocked on the empty queue.
   */
  public final void addToQueue(UDPPacket paramUDPPacket)
  {
    synchronized (this.queue)
    {
      try
      {
        if (paramUDPPacket != null && this.queue != null)
          this.queue.add(paramUDPPacket);
      }
      finally
      {
        this.queue.notifyAll();
      }
      return;
    }
  }

  public abstract void handlePacket(UDPPacket paramUDPPacket);

  public void run()
  {
    LinkedList localLinkedList = null;
    while (true)
    {
      if (Thread.interrupted())
        return;
      synchronized (this.queue)
      {
        try
        {
          while (this.queue.size() == 0)
            this.queue.wait();
          // Copying and then clearing under the lock lets handlePacket run outside it, so
          // producers are not blocked while a batch is processed.
          localLinkedList = (LinkedList)this.queue.clone();
          this.queue.clear();
        }
        catch (InterruptedException localInterruptedException)
        {
          // Restores the interrupt flag so the check at the top of the loop ends the thread; no
          // batch was taken, so nothing is handled.
          Thread.currentThread().interrupt();
        }
        finally
        {
          this.queue.notifyAll();
        }
      }
      while (localLinkedList != null && localLinkedList.size() > 0)
        handlePacket((UDPPacket)localLinkedList.removeFirst());
      if (localLinkedList != null)
      {
        localLinkedList.clear();
        localLinkedList = null;
      }
    }
  }
}
