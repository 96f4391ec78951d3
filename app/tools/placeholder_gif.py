# python3 app/tools/placeholder_gif.py src/main/res/raw/redpacket_open_gif.gif
# Writes a placeholder GIF: a gold coin (the grab's "open" shape) on the packet's red,
# turning: four solid frames, 200 ms each. Plain LZW, a clear code every two pixels.
import struct, sys

W = H = 64
PALETTE = [(0xD8, 0x3A, 0x2E), (0xF5, 0xC2, 0x42), (0, 0, 0), (0, 0, 0)]

def frame(half_width):
    px = []
    for y in range(H):
        for x in range(W):
            dx, dy = (x - W / 2 + 0.5), (y - H / 2 + 0.5)
            inside = half_width > 0 and (dx / half_width) ** 2 + (dy / 24) ** 2 <= 1
            px.append(1 if inside else 0)
    return px

def lzw(px):
    codes, bits, out, n = [], 0, bytearray(), 0
    for i, p in enumerate(px):
        if i % 2 == 0:
            codes.append(4)
        codes.append(p)
    codes.append(5)
    acc = 0
    for c in codes:
        acc |= c << n
        n += 3
        while n >= 8:
            out.append(acc & 0xFF); acc >>= 8; n -= 8
    if n:
        out.append(acc & 0xFF)
    data = bytearray([2])
    for i in range(0, len(out), 255):
        chunk = out[i:i + 255]
        data += bytes([len(chunk)]) + chunk
    return bytes(data + b"\x00")

gif = bytearray(b"GIF89a" + struct.pack("<HHBBB", W, H, 0x81, 0, 0))
for c in PALETTE:
    gif += bytes(c)
gif += b"\x21\xFF\x0BNETSCAPE2.0\x03\x01\x00\x00\x00"
for half in (24, 16, 6, 24):
    gif += b"\x21\xF9\x04\x04" + struct.pack("<H", 20) + b"\x00\x00"
    gif += b"\x2C" + struct.pack("<HHHHB", 0, 0, W, H, 0) + lzw(frame(half))
gif += b"\x3B"
open(sys.argv[1], "wb").write(gif)
