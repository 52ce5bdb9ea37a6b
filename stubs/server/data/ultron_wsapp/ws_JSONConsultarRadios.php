{
 "radios": [
  {
   "id_ch": "301",
   "nombre_ch": "Radio Uno",
   "img_ch": "https://api.revtv.example/img-app/radio1.png",
   "url_ch": "https://api.revtv.example/live/radio1.m3u8"
  },
  {
   "id_ch": "302",
   "nombre_ch": "Radio Dos",
   "img_ch": "https://api.revtv.example/img-app/radio1.png",
   "url_ch": "https://api.revtv.example/live/radio2.mp3"
  }
 ]
}