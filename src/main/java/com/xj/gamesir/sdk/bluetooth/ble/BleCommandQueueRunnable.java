package com.xj.gamesir.sdk.bluetooth.ble;

/**
 * Consumer loop that turns queued signals into service.action() calls.
 */
final class BleCommandQueueRunnable implements Runnable
{
    private BluetoothBLeService service;
    
    BleCommandQueueRunnable(BluetoothBLeService service)
    {
        this.service = service;
    }
    
    // Waits until the command queue has a command then sends it; stops on a non-positive value.
    //等待命令队列有一个命令然后再发送它，取到非正数时结束
    @Override
    public final void run()
    {
        try
        {
            // take() blocks until a command arrives. The value only gates the loop: 0 or below
            // ends it, and an interrupt ends the thread silently.
            for(Integer command = service.commandQueue.take(); command > 0; command = service.commandQueue.take())
            {
                service.action();
            }
        }
        catch(Exception e)
        {
        }
    }
    
}
